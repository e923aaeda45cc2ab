package com.tencent.gps.cloudgame.opera.login;

/**
 * 认证相关的回调
 */
public interface AuthInterface {

    /**
     * 大票据过期消息
     */
    public void expired();

    /**
     * 认证失败
     */
    public void failed();

}
