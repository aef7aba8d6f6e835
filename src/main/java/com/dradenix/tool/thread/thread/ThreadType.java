/*
 * Kinds of pool a task can target; MJPools falls back to NORMAL_THREAD.
 */
package com.dradenix.tool.thread.thread;

public enum ThreadType {
    CPU_THREAD,
    IO_THREAD,
    NORMAL_THREAD,
    SERIAL_THREAD,
    REAL_TIME_THREAD;
}
