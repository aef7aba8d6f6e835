package com.dradenix.tool.thread.factory;

/**
 * Implementation of {@link java.util.concurrent.ThreadFactory} whose threads are named "NormalThread #number".
 */
public class NormalThreadFactory extends BaseThreadFactory {

    public NormalThreadFactory() {
        // Set in the constructor, before any thread is made, so every name uses it.
        namePrefix = "NormalThread";
    }
}
