/*
 * A plain mutable holder with public fields and no checks; each field is 0 until it is set.
 */
package com.dradenix.tool.thread.params;

/**
 * Sizes of one pool: the core size, the maximum size, the keep-alive in seconds and the initial
 * queue capacity.
 */
public class ThreadPoolParams {
    public int corePoolSize;
    public int maxPoolSize;
    public int keepAliveSeconds;
    public int initialQueueCapacity;
}
