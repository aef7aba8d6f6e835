/*
 * Hands out one shared pool per ThreadType. Each pool is built lazily by a holder class, whose
 * static initializer creates it with its own parameters on first getInstance. The JVM's
 * class-initialization lock means each pool is created once, even under concurrent calls. Only
 * CPU, IO and normal pools exist, and the other thread types are mapped onto them.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.constant.ThreadPoolConst;
import com.dradenix.tool.thread.params.ThreadPoolParams;
import com.dradenix.tool.thread.thread.ThreadType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池工厂类 根据不同实现类型 创建不同类型线程池线程
 */
public class ExecutorFactory {
    /**
     * Read on every call; while it is false, getExecutor returns null for every type.
     */
    private static  AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * 根据传入类型，返回对应的线程池 如果线程池不存在则创建
     *
     * @param type 线程池类型
     * @return 线程池唯一实例
     */
    public static  BaseExecutor getExecutor(ThreadType type) {
        BaseExecutor realExecutor = null;
        if (enabled.get()) {
            // SERIAL_THREAD shares the IO pool and REAL_TIME_THREAD shares the normal pool, so
            // their tasks queue alongside those pools' other tasks. A null type throws
            // NullPointerException at this switch.
            switch (type) {
                case CPU_THREAD:
                    realExecutor = CPUExecutorHolder.getInstance();
                    break;
                case IO_THREAD:
                    realExecutor = IOExecutorHolder.getInstance();
                    break;
                case NORMAL_THREAD:
                    realExecutor = NormalExecutorHolder.getInstance();
                    break;
                case SERIAL_THREAD:
                    realExecutor = IOExecutorHolder.getInstance();
                    break;
                case REAL_TIME_THREAD:
                    realExecutor = NormalExecutorHolder.getInstance();
                    break;
                default:
                    break;
            }
            // Reached for any type without a case, which then falls back to the CPU pool.
            if (realExecutor == null) {
                realExecutor = CPUExecutorHolder.getInstance();
            }
        }
        return realExecutor;
    }

    private static class NormalExecutorHolder {
        private static final NormalExecutor instance = new NormalExecutor(createParams());

        public static NormalExecutor getInstance() {
            return instance;
        }

        /**
         * Threads above the core count may sit idle 5 seconds before ending; 64 is only the
         * queue's starting capacity.
         */
        private static ThreadPoolParams createParams() {
            ThreadPoolParams params = new ThreadPoolParams();
            params.corePoolSize = ThreadPoolConst.NORMAL_CORE_POOL_SIZE;
            params.keepAliveSeconds = 5;
            params.maxPoolSize = ThreadPoolConst.NORMAL_MAX_POOL_SIZE;
            params.initialQueueCapacity = 64;
            return params;
        }
    }

    private static class IOExecutorHolder {
        private static final IOExecutor instance = new IOExecutor(createParams());

        public static IOExecutor getInstance() {
            return instance;
        }

        /**
         * IO pool: extra idle threads end after 1 second, and the queue starts with room for 32.
         */
        private static ThreadPoolParams createParams() {
            ThreadPoolParams params = new ThreadPoolParams();
            params.corePoolSize = ThreadPoolConst.IO_CORE_POOL_SIZE;
            params.keepAliveSeconds = 1;
            params.maxPoolSize = ThreadPoolConst.IO_MAX_POOL_SIZE;
            params.initialQueueCapacity = 32;
            return params;
        }
    }

    private static class CPUExecutorHolder {
        private static final CPUExecutor instance = new CPUExecutor(createParams());

        public static CPUExecutor getInstance() {
            return instance;
        }

        /**
         * A single core thread, a 3-second keep-alive for threads above it, and a queue starting
         * at 16 slots.
         */
        private static ThreadPoolParams createParams() {
            ThreadPoolParams params = new ThreadPoolParams();
            params.corePoolSize = 1;
            params.keepAliveSeconds = 3;
            params.maxPoolSize = ThreadPoolConst.CPU_MAX_POOL_SIZE;
            params.initialQueueCapacity = 16;
            return params;
        }
    }


}
