package com.dradenix.tool.thread.factory;

/**
 * Implementation of {@link java.util.concurrent.ThreadFactory} whose threads are named "CPUThread #number".
 */
public class CPUThreadFactory extends BaseThreadFactory {

    public CPUThreadFactory() {
        // Set in the constructor, before any thread is made, so every name uses it.
        namePrefix = "CPUThread";
    }
}
