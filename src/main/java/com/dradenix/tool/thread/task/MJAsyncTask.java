package com.dradenix.tool.thread.task;

import com.dradenix.tool.thread.thread.MJThreadManager;

public abstract class MJAsyncTask<Params, Progress, Result> {


    /**
     * One instance shared by all task types, fetched when this class is first initialized.
     */
    private static final MJThreadManager threadManager = MJThreadManager.getInstance();

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }
}
