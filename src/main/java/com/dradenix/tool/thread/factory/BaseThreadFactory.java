package com.dradenix.tool.thread.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base implementation of {@link ThreadFactory}. Threads are named "namePrefix #number" so that our own thread names can be
 * displayed.
 */
public class BaseThreadFactory implements ThreadFactory {

    protected final AtomicInteger threadNumber = new AtomicInteger(1);
    protected String namePrefix = "BaseThread";

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 and is taken atomically, so threads from one factory never share a
        // number.
        return new Thread(r, namePrefix + " #" + threadNumber.getAndIncrement());
    }
}
