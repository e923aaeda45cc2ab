/*
 * Base for a timer that holds its id, interval in milliseconds and callback; it schedules nothing
 * itself and leaves timing and cancel to subclasses. Only the interval can change after
 * construction, because the id and listener setters are private.
 */
package com.tencent.gps.cloudgame.opera.clock;

/**
 * 定时器，到时后调用回调函数
 */
public abstract class Clock {

    private OnClockListener listener;

    /**
     * 心跳（毫秒）
     */
    private long interval = 10000;

    /**
     * 定时器标识
     */
    private int clockId = -1;

    /**
     * The constructor always overwrites the 10000 and -1 field defaults.
     */
    protected Clock(int clockId, long interval, OnClockListener listener) {
        setInterval(interval);
        setClockId(clockId);
        setListener(listener);
    }

    /**
     * 获取心跳
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 设置心跳
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 获取定时器标识
     */
    public int getClockId() {
        return clockId;
    }

    /**
     * 设置定时器标识
     */
    private void setClockId(int clockId) {
        this.clockId = clockId;
    }

    /**
     * 获取回调方法
     */
    public OnClockListener getListener() {
        return listener;
    }

    /**
     * 设置回调方法
     */
    private void setListener(OnClockListener listener) {
        this.listener = listener;
    }

    /**
     * 取消定时器
     */
    public abstract void cancel();

}
