package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.thread.ThreadPriority;

/**
 * A {@link Thread} which adds thread priority.
 * <p/>
 */
public abstract class MJThread extends Thread implements MJPriorityComparable {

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
        // super.equals is Thread's identity check, so only this same thread instance compares
        // equal.
        return o != null && o instanceof MJPriorityComparable && ((MJPriorityComparable) o).getThreadPriority() == getThreadPriority() && super.equals(o);
    }

}
