package com.dradenix.tool.thread.thread;

import com.dradenix.tool.thread.wrapper.MJFutureTask;

/**
 * Entry point for submitting tasks to the thread pools of {@link MJThreadManager}. Simply call {@link
 * #submitTask(Runnable)} or {@link #submitTaskWithPriority(Runnable, ThreadType, ThreadPriority)} to submit tasks asynchronously.
 */
public class MJPools {

    /**
     * Submit the given task to the normal thread pool with a normal {@link ThreadPriority}.
     */
    public static int submitTask(Runnable runnableTask) {
        return submitTaskWithPriority(runnableTask, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * Submit one call to the thread pool with the given arguments, can specify {@link ThreadType} and {@link ThreadPriority} to submit,
     *
     * @param runnable       the thread content
     * @param threadType     the {@link ThreadType} to submit to, {@link ThreadType#NORMAL_THREAD} if null
     * @param threadPriority can be {@link ThreadPriority#REAL_TIME}, {@link ThreadPriority#HIGH}, {@link ThreadPriority#NORMAL}, {@link
     *                       ThreadPriority#LOW} and {@link ThreadPriority#BACKGROUND}, {@link ThreadPriority#NORMAL} if null
     * @return queue index, or -1 if runnable is null
     */
    public static int submitTaskWithPriority(Runnable runnable, ThreadType threadType, ThreadPriority threadPriority) {
        // A null runnable never reaches the pool; -1 is the same "no index" value MJFutureTask
        // starts with.
        if (runnable == null) {
            return -1;
        }
        if (threadType == null) {
            threadType = ThreadType.NORMAL_THREAD;
        }
        if (threadPriority == null) {
            threadPriority = ThreadPriority.NORMAL;
        }
        // Wrapped so it carries its priority for ordering; the result is null, so get() yields
        // null on success. The task's queue index is released in its done().
        MJFutureTask<?> futureTask = new MJFutureTask<Object>(runnable, null, threadPriority);
        return MJThreadManager.getInstance().submit(futureTask, threadType);
    }
}
