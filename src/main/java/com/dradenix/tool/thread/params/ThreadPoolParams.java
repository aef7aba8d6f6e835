package com.dradenix.tool.thread.params;

/**
 * Sizes of one pool: a is the core size, b the maximum size, c the keep-alive in seconds and d
 * the initial queue capacity.
 */
public class ThreadPoolParams {
    public int a;
    public int b;
    public int c;
    public int d;
}
