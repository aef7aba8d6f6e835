package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.thread.ThreadPriority;

/**
 * A {@link MJPriorityComparable} object compares thread priority, must return a non-null {@link ThreadPriority} object
 * <p/>
 */
public interface MJPriorityComparable extends Comparable<MJPriorityComparable> {
    /**
     * @return priority of the task.
     */
    ThreadPriority getThreadPriority();
}
