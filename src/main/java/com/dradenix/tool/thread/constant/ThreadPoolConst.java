/*
 * Each size is computed once, at class load, from availableProcessors. With 4 processors that
 * gives a normal core of 5 and a normal max of 9, a CPU max of 5, and an IO core of 2 with an IO
 * max of 10.
 */
package com.dradenix.tool.thread.constant;

/**
 * Pool sizes from the processor count, for the normal, CPU and IO pools.
 */
public class ThreadPoolConst {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int NORMAL_CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int NORMAL_MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final int CPU_MAX_POOL_SIZE = CPU_COUNT + 1;
    public static final int IO_CORE_POOL_SIZE = 2;
    public static final int IO_MAX_POOL_SIZE = CPU_COUNT * 2 + 2;
}
