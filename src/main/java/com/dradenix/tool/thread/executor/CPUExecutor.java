/*
 * Supplies BaseExecutor with a CPUThreadFactory for workers and a DiscardOldestPolicy, which on
 * rejection drops the task at the priority queue's head and retries the new one. ExecutorFactory
 * builds its one shared instance.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.factory.CPUThreadFactory;
import com.dradenix.tool.thread.params.ThreadPoolParams;

import java.util.concurrent.RejectedExecutionHandler;

public class CPUExecutor extends BaseExecutor {
    protected CPUExecutor(ThreadPoolParams params) {
        super(params);
    }


    @Override
    BaseThreadFactory createThreadFactory() {
        return new CPUThreadFactory();
    }

    @Override
    RejectedExecutionHandler createRejectionHandler() {
        return new DiscardOldestPolicy();
    }

}
