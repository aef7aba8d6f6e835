package com.dradenix.airnut.activity.main;

import android.os.SystemClock;

/**
 * 通用定时器
 *
 */
public class HistoryDataTimerThread extends Thread {
    private long nextFireTime = 0L;
    private boolean paused = false;
    private final long intervalMillis;
    private final boolean repeating;

    /**
     * 构造一个定时器
     *
     * @param intervalMillis 定时时间间隔（以毫秒为单位）
     * @param repeating      一次性定时器还是重复的定时器
     */
    public HistoryDataTimerThread(long intervalMillis, boolean repeating) {
        // Negative intervals become 0, so the timer fires on the first poll.
        if (intervalMillis < 0) {
            this.intervalMillis = 0L;
        } else {
            this.intervalMillis = intervalMillis;
        }
        this.repeating = repeating;
    }

    /**
     * 启动Timer
     */
    @Override
    public void run() {
        // Polls every 10 ms against uptimeMillis, which pauses in deep sleep, so a tick can come
        // late. A one-shot timer stays paused until restartTimer. The loop exits when the
        // thread is interrupted.
        nextFireTime = SystemClock.uptimeMillis() + intervalMillis;
        while (true) {
            if (!paused && SystemClock.uptimeMillis() >= nextFireTime) {
                onTick();
                if (repeating) {//重复计时复位
                    restartTimer();
                } else {//只计时一次，暂停定时器，等待重新开启
                    paused = true;
                }
            }
            try {
                sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 定时触发时调用，由子类实现
     */
    public void onTick() {
    }

    /**
     * 重设计时器，重新开始定时，使用repeating时非常有用
     */
    public void restartTimer() {
        nextFireTime = SystemClock.uptimeMillis() + intervalMillis;
        paused = false;
    }


}
