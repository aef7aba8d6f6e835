/*
 * A single shared instance keeps a BitSet of indexes in use. submit claims the lowest clear bit
 * under a lock and releaseQueueIndex clears it, so freed indexes are reused. For example, with 0,
 * 1 and 2 taken and 1 released, the next submit gets 1.
 */
package com.dradenix.tool.thread.thread;

import com.dradenix.tool.thread.executor.ExecutorFactory;
import com.dradenix.tool.thread.wrapper.MJFutureTask;

import java.util.BitSet;

/**
 * Hands tasks to the pool of their {@link ThreadType} and gives each running task a queue index,
 * the smallest one free, which the task releases when it is done.
 */
public class MJThreadManager {

    private static final MJThreadManager INSTANCE = new MJThreadManager();

    private final BitSet usedIndexes = new BitSet();

    public static MJThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the task's queue index
     */
    public int submit(MJFutureTask<?> task, ThreadType type) {
        int index;
        synchronized (usedIndexes) {
            // Claiming and marking the bit in one synchronized block keeps two concurrent submits
            // from getting the same index.
            index = usedIndexes.nextClearBit(0);
            usedIndexes.set(index);
        }
        // The index is stored before submitting, so the task already holds it when it runs on a
        // pool thread.
        task.setQueueIndex(index);
        ExecutorFactory.getExecutor(type).submit(task);
        return index;
    }

    /**
     * Frees a queue index; negative values are ignored.
     */
    public void releaseQueueIndex(int index) {
        if (index < 0) {
            return;
        }
        synchronized (usedIndexes) {
            usedIndexes.clear(index);
        }
    }
}
