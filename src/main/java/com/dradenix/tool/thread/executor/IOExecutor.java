/*
 * Supplies BaseExecutor with an IOThreadFactory for workers and a DiscardOldestPolicy, which on
 * rejection drops the task at the priority queue's head and retries the new one. ExecutorFactory
 * builds its one shared instance.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.factory.IOThreadFactory;
import com.dradenix.tool.thread.params.ThreadPoolParams;

import java.util.concurrent.RejectedExecutionHandler;

public class IOExecutor extends BaseExecutor {
    protected IOExecutor(ThreadPoolParams params) {
        super(params);
    }


    @Override
    BaseThreadFactory createThreadFactory() {
        return new IOThreadFactory();
    }

    @Override
    RejectedExecutionHandler createRejectionHandler() {
        return new DiscardOldestPolicy();
    }

}
