package com.dradenix.tool.thread.wrapper;

import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.tool.thread.thread.MJThreadManager;
import com.dradenix.tool.thread.thread.ThreadPriority;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A wrapper class of {@link FutureTask} which adds thread priority
 */
public class MJFutureTask<V> extends FutureTask<V> implements MJPriorityComparable {

    /**
     * The constructor always overwrites this, even with null.
     */
    private ThreadPriority priority = ThreadPriority.LOW;

    /**
     * -1 means no index; setQueueIndex never stores a negative value.
     */
    private int queueIndex = -1;

    /**
     * Creates a {@code FutureTask} that will, upon running, execute the given {@code Runnable}, and arrange that {@code get} will return
     * the given result on successful completion.
     *
     * @param runnable the runnable task
     * @param result   the result to return on successful completion.
     * @param priority the thread priority, you must explicitly specify one.
     */
    public MJFutureTask(Runnable runnable, V result, ThreadPriority priority) {
        super(runnable, result);
        this.priority = priority;
    }

    public void setPriority(ThreadPriority priority) {
        this.priority = priority;
    }

    @Override
    public ThreadPriority getThreadPriority() {
        return priority;
    }

    @Override
    public int compareTo(MJPriorityComparable another) {
        if (another == null) {
            return 1;
        }
        // Values stay within -99..99, so the subtraction cannot overflow. For example, HIGH vs LOW
        // gives 0 - 10 = -10, so HIGH orders first. A null priority on either side throws
        // NullPointerException.
        return getThreadPriority().getPriorityValue() - another.getThreadPriority().getPriorityValue();
    }

    /**
     * Sets queueIndex of this comparable object.
     *
     * @param queueIndex index of a queue, ignored if negative.
     */
    public void setQueueIndex(int queueIndex) {
        if (queueIndex >= 0) {
            this.queueIndex = queueIndex;
        }
    }

    @Override
    public boolean equals(Object o) {
        // FutureTask keeps Object's identity equals, so only the same instance is equal; the
        // priority check narrows nothing further.
        return o != null && o instanceof MJPriorityComparable && ((MJPriorityComparable) o).getThreadPriority() == getThreadPriority() && super.equals(o);
    }

    /**
     * Runs once the task has finished, failed or been cancelled. The finally block releases the
     * queue index in every case, even when a failure is rethrown.
     */
    @Override
    protected void done() {
        // Get the result so that an error during the task surfaces here. The get() method will throw if the task failed.
        try {
            get();
        } catch (InterruptedException e) {
            MojiLog.error("MJFutureTask", e);
        } catch (ExecutionException e) {
            // An error happened during task execution. We should rethrow the exception so we know about it.
            throw new RuntimeException("An error occurred while executing MJFutureTask", e.getCause());
        } catch (CancellationException e) {
            // Cancellation is only logged, never rethrown.
            MojiLog.error("MJFutureTask", e);
        } finally {
            //free the queue index
            MJThreadManager.getInstance().releaseQueueIndex(queueIndex);
        }
    }
}
