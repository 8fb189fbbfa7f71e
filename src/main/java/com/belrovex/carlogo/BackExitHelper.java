package com.belrovex.carlogo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts back presses inside a sliding window: the first press starts a one-shot timer, and when
 * it fires the count drops by one, so a second press before then yields 2.
 */
public class BackExitHelper {
    public static final int INTERVAL_TIME_SEC = 2; // 两次点击退出之间的时间间隔.
    private int clickTimes = 0;           // 次数
    private int intervalTimeSec;

    public BackExitHelper() {
        intervalTimeSec = INTERVAL_TIME_SEC;
    }

    public BackExitHelper(int i_intervalTimeSec) {
        intervalTimeSec = i_intervalTimeSec;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public int getIntervalTimeSec() {
        return intervalTimeSec;
    }

    public synchronized int click() {
        ++clickTimes;
        if (clickTimes == 1) {
            // 启动定时器
            final Timer timerExit = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // Runs on the Timer thread, not the caller's, so it locks the helper as
                    // click() does, and never lets the count go below zero, even after reset().
                    synchronized (BackExitHelper.this) {
                        --clickTimes;
                        if (clickTimes < 0) {
                            clickTimes = 0;
                        }
                    }
                    // Ends the timer's thread once its one run is done.
                    timerExit.cancel();
                }
            };
            // Timer takes milliseconds; with the default of 2 seconds the window is 2000 ms. The
            // timer runs once.
            timerExit.schedule(timerTask, intervalTimeSec * 1000);
        }

        return clickTimes;
    }

    /**
     * A timer already scheduled still decrements later; the clamp in run() keeps the count at
     * zero.
     */
    public synchronized void reset() {
        clickTimes = 0;
    }
}
