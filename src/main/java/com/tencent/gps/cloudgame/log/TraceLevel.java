package com.tencent.gps.cloudgame.log;

/**
 *
 * 常用跟踪级别常数
 */
interface TraceLevel {
    /**
     * 级别关系（按严重程度递增）：
     * VERBOSE <= DEBUG <= INFO <= WARN <= ERROR <= ASSERT
     *
     * 权值叠加：
     * 表示符合该级别及以上的跟踪级的字节掩码
     */
    /** VERBOSE级别(1=0b1) */
    int VERBOSE = 1;
    /** DEBUG级别[2=(1<<1)] */
    int DEBUG = 2;
    /** INFO级别[4=(1<<2)] */
    int INFO = 4;
    /** WARN级别[8=(1<<3)] */
    int WARN = 8;
    /** ERROR级别[16=(1<<4)] */
    int ERROR = 16;
    /** ASSERT级别[32=(1<<5)] */
    int ASSERT = 32;
    /** 全部级别[63=0b111111] */
    int ALL = 63;
    /**
     * DEBUGE及以上的级别
     * [62=(ASSERT|ERROR|WARN|INFO|DEBUGE)=32+16+8+4+2]
     */
    int DEBUG_AND_ABOVE = 62;
    /**
     * INFO及以上级别
     * [60=(ASSERT|ERROR|WARN|INFO)=32+16+8+4]
     */
    int INFO_AND_ABOVE = 60;
    /**
     * WARN及以上级别
     * [56=(ASSERT|ERROR|WARN)=32+16+8]
     */
    int WARN_AND_ABOVE = 56;
    /**
     * DEBUG以上级别
     * [60=(ASSERT|ERROR|WARN|INFO)=32+16+8+4]
     */
    int ABOVE_DEBUG = 60;
    /**
     * INFO以上级别
     * [56=(ASSERT|ERROR|WARN)=32+16+8]
     */
    int ABOVE_INFO = 56;
    /**
     * WARN以上级别
     * [48=(ASSERT|ERROR)=32+16]
     */
    int ABOVE_WARN = 48;
    /**
     * VERBOSE以上级别
     * [62=(ASSERT|ERROR|WARN|INFO|DEBUGE)=32+16+8+4+2]
     */
    int ABOVE_VERBOSE = 62;
}
