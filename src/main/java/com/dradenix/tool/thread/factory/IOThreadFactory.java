/*
 * The constructor only sets namePrefix; thread creation is inherited from BaseThreadFactory.
 */
package com.dradenix.tool.thread.factory;

/**
 * Implementation of {@link java.util.concurrent.ThreadFactory} whose threads are named "IOThread #number".
 */
public class IOThreadFactory extends BaseThreadFactory {

    public IOThreadFactory() {
        namePrefix = "IOThread";
    }
}
