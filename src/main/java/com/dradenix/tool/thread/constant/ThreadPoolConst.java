package com.dradenix.tool.thread.constant;

/**
 * Pool sizes from the processor count: a and b are the normal pool's core and maximum sizes,
 * c the CPU pool's maximum, d and e the IO pool's core and maximum sizes.
 */
public class ThreadPoolConst {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int a = CPU_COUNT + 1;
    public static final int b = CPU_COUNT * 2 + 1;
    public static final int c = CPU_COUNT + 1;
    public static final int d = 2;
    public static final int e = CPU_COUNT * 2 + 2;
}
