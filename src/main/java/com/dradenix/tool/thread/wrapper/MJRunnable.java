package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.thread.ThreadPriority;

/**
 * A wrapper class of {@link Runnable} which adds thread priority.
 * <p/>
 * You may want to override the {@link Object#equals(Object)} method because it is used by the backed {@link
 * java.util.concurrent.ThreadPoolExecutor} to check if a {@link MJRunnable} exists in its work queue. Just check whether
 * {@code o.getClass() == getClass()} would do.
 */
public abstract class MJRunnable implements MJPriorityComparable, Runnable {

    /**
     * Has no setter here, so unless a subclass overrides getThreadPriority this stays NORMAL.
     */
    private ThreadPriority priority = ThreadPriority.NORMAL;

    @Override
    public ThreadPriority getThreadPriority() {
        return priority;
    }

    /**
     * Note: should override this method for backed {@link java.util.concurrent.ThreadPoolExecutor}.
     */
    @Override
    public boolean equals(Object o) {
        // super.equals is Object identity, so only the same instance is equal, whatever the
        // priority.
        return o != null && o instanceof MJPriorityComparable && ((MJPriorityComparable) o).getThreadPriority() == getThreadPriority() && super.equals(o);
    }
}
