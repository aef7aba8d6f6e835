/*
 * Runs tasks on a thread pool whose queue orders them by priority, so execute wraps anything that
 * is not an MJPriorityComparable in an MJFutureTask at NORMAL before it is queued. Subclasses
 * supply the thread factory and rejection handler. These replace the constructor defaults as soon
 * as the super constructor returns. Before each task the worker's Android thread priority is set
 * from the task's ThreadPriority. After each task the Looper thread-local is cleared, so the
 * reused thread can prepare a Looper again.
 */
package com.dradenix.tool.thread.executor;

import android.os.Looper;
import android.os.Process;

import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.tool.thread.factory.BaseThreadFactory;
import com.dradenix.tool.thread.params.ThreadPoolParams;
import com.dradenix.tool.thread.thread.ThreadPriority;
import com.dradenix.tool.thread.wrapper.MJFutureTask;
import com.dradenix.tool.thread.wrapper.MJPriorityComparable;

import java.lang.reflect.Field;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池基类
 */
public abstract class BaseExecutor extends ThreadPoolExecutor {

    public BaseExecutor(ThreadPoolParams params) {
        // The queue capacity is only the initial one, because the queue itself grows without
        // limit.
        super(params.corePoolSize, params.maxPoolSize, params.keepAliveSeconds, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(
                params.initialQueueCapacity), new BaseThreadFactory(), new DiscardOldestPolicy());
        // createThreadFactory and createRejectionHandler run inside this constructor, before any
        // subclass field initializer or constructor body, so implementations must not read
        // subclass instance fields.
        setThreadFactory(createThreadFactory());
        setRejectedExecutionHandler(createRejectionHandler());
    }

    /**
     * Returns the same MJFutureTask the caller passed, so its priority and result stay as given.
     * Any other runnable is wrapped at NORMAL with a null result, so that future's get yields null
     * once the task ends.
     */
    @Override
    public Future<?> submit(Runnable task) {
        if (task == null)
            throw new NullPointerException();
        Future<?> ftask;
        if (task instanceof MJFutureTask) {
            execute(task);
            ftask = (Future<?>) task;
        } else {
            MJFutureTask<Object> newTask = new MJFutureTask<>(task, null, ThreadPriority.NORMAL);
            execute(newTask);
            ftask = newTask;
        }
        return ftask;
    }

    @Override
    public void execute(Runnable command) {
        // The priority queue takes only comparable tasks, so others (a plain runnable, or the
        // task that submit(Callable) builds) are wrapped at NORMAL, as submit(Runnable) does.
        super.execute(command instanceof MJPriorityComparable ? command : new MJFutureTask<>(command, null, ThreadPriority.NORMAL));
    }

    /**
     * 线程池中线程运行前的最后回调
     *
     * @param t 线程
     * @param r 待执行的任务
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Runs on worker thread t just before r, so Process.myTid() is t's own id. Smaller Android
        // values get more CPU: REAL_TIME 0, HIGH 1, NORMAL 5, LOW 10, BACKGROUND 11. A task with
        // no ThreadPriority changes nothing, so the thread keeps whatever the previous task set.
        ThreadPriority priority = null;
        if (r != null) {
            if (r instanceof MJPriorityComparable)
                priority = ((MJPriorityComparable) r).getThreadPriority();
            if (priority != null)
                switch (priority) {
                    case REAL_TIME:
                        Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_DEFAULT);
                        break;
                    case HIGH:
                        Process.setThreadPriority(Process.myTid(), 1);
                        break;
                    case NORMAL:
                        Process.setThreadPriority(Process.myTid(), 5);
                        break;
                    case LOW:
                        Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
                        break;
                    case BACKGROUND:
                        Process.setThreadPriority(Process.myTid(), 11);
                        break;
                    default:
                        Process.setThreadPriority(Process.myTid(), 5);
                        break;
                }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Runs on the worker thread after every task. Removing its sThreadLocal entry detaches any
        // Looper the task prepared, since Looper.prepare throws if the thread already has one.
        // Reflection failures are logged and swallowed, so the task's completion is not affected.
        try {
            //反射移除Looper中的ThreadLocal
            Field threadLocalField = Looper.class.getDeclaredField("sThreadLocal");
            if (threadLocalField != null) {
                threadLocalField.setAccessible(true);
                Object threadLocal = threadLocalField.get(null);
                if (threadLocal != null && threadLocal instanceof ThreadLocal) {
                    ((ThreadLocal) threadLocal).remove();
                }
            }
        } catch (Exception e) {
            MojiLog.error("looperQuit", e);
        }

    }


    /**
     * 创建对应的线程工厂类
     *
     * @return 线程工厂
     */
    abstract BaseThreadFactory createThreadFactory();

    /**
     * 创建执行拒绝策略算法类
     *
     * @return 算法实现类
     */
    abstract RejectedExecutionHandler createRejectionHandler();

}
