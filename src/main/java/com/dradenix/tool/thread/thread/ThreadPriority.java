/*
 * Priority levels, each holding an int from -99 (REAL_TIME) to 99 (BACKGROUND); MJFutureTask
 * orders tasks by subtracting these values.
 */
package com.dradenix.tool.thread.thread;

/**
 * An enumeration representing the thread priority.
 */
public enum ThreadPriority {
    REAL_TIME(-99),
    HIGH(0),
    NORMAL(5),
    LOW(10),
    BACKGROUND(99);
    private int mPriority;

    ThreadPriority(int priority) {
        mPriority = priority;
    }

    public int getPriorityValue() {
        return mPriority;
    }

}
