/*
 * Package-private class that declares no fields, methods or constructors.
 */
package com.dradenix.tool.thread.thread;

class ThreadHelper {
}
