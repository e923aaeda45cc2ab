package com.tencent.gps.cloudgame.opera.clock;

/**
 * 定时器到时的回调
 */
public interface OnClockListener {

    /**
     * 定时器到时的回调函数
     */
    boolean onClockArrived(Clock clock);

}
