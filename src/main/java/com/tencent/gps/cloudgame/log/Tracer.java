package com.tencent.gps.cloudgame.log;

/**
 *
 * 跟踪器
 */
abstract class Tracer {
    /**
     * Volatile so a change made on one thread is seen by tracing threads without locking.
     */
    private volatile int traceLevel = TraceLevel.ALL;
    private volatile boolean enabled = true;
    private TraceFormat traceFormat = TraceFormat.DEFAULT;

    /**
     * 构造函数
     *
     * @param traceLevel  跟踪级别
     * @param enable      是否启用跟踪
     * @param traceFormat 跟踪信息格式
     */
    public Tracer(int traceLevel, boolean enable, TraceFormat traceFormat) {
        // Setters are used, so subclass overrides of them run here, before the subclass's own
        // fields are set.
        this.setTraceLevel(traceLevel);
        this.setEnabled(enable);
        this.setTraceFormat(traceFormat);
    }

    /**
     * 构造函数,使用TraceLevel.ALL、启用、TraceFormat.DEFAULT
     * 作为跟踪级别、是否启用、跟踪信息格式
     */
    public Tracer() {
        this(TraceLevel.ALL, true, TraceFormat.DEFAULT);
    }

    /**
     * 跟踪日志信息
     *
     * @param traceLevel 级别
     * @param curThread  当前正在跟踪日志的线程
     * @param timestamp  跟踪日志的时间戳
     * @param title      跟踪日志头
     * @param text       跟踪日志内容
     * @param err        跟踪日志关联的异常
     * @see TraceLevel 请注意traceLevel值
     */
    public void trace(int traceLevel,
                      Thread curThread,
                      long timestamp,
                      String title,
                      String text,
                      Throwable err) {
        // Subset test: every bit of the requested level must be set in the mask. With mask 56,
        // ERROR (16) passes as 56&16 is 16, and INFO (4) fails as 56&4 is 0. A combined level such
        // as 12 needs both bits; level 0 always passes.
        if (this.isEnabled() && (this.traceLevel & traceLevel) == traceLevel) {
            this.doTrace(traceLevel, curThread, timestamp, title, text, err);
        }
    }

    /**
     * 跟踪日志信息
     *
     * @param traceLevel 预期的级别
     * @param text       跟踪日志内容
     * @see TraceLevel 请注意traceLevel值
     */
    public void trace(int traceLevel, String text) {

        // Same mask test; the level only gates the call and is not passed on.
        if (this.isEnabled() && (this.traceLevel & traceLevel) == traceLevel) {
            this.doTrace(text);
        }
    }

    /**
     * 跟踪子类人工实现跟踪功能 的抽象方法
     *
     * @param msg 调试信息
     */
    protected abstract void doTrace(String msg);

    /**
     * 跟踪子类人工实现跟踪功能 的抽象方法
     *
     * @param traceLevel 级别
     * @param curThread  当前正在跟踪日志的线程
     * @param timestamp  跟踪日志的时间戳
     * @param title      跟踪日志头
     * @param text       跟踪日志内容
     * @param err        跟踪日志关联的异常
     * @see TraceLevel 请注意traceLevel值
     */
    protected abstract void doTrace(int traceLevel,
                                    Thread curThread,
                                    long timestamp,
                                    String title,
                                    String text,
                                    Throwable err);

    //region 读写属性
    // ------------------------------------------------------------------------

    /**
     * 获取跟踪器跟踪级（TraceLevel）
     *
     * @return int
     */
    public int getTraceLevel() {
        return this.traceLevel;
    }

    /**
     * 设置跟踪器的跟踪级（TraceLevel）
     *
     * @param traceLevel 预期的跟踪级（TraceLevel）
     */
    public void setTraceLevel(int traceLevel) {
        // Any int is stored; it is read as a bit mask, not as a threshold.
        this.traceLevel = traceLevel;
    }

    /**
     * 获取跟踪器是否处于启用状态
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置跟踪器的启用状态
     *
     * @param enabled 跟踪器是否处于启用状态
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取跟踪器的跟踪信息格式
     *
     * @return TraceFormat
     * @see TraceFormat
     * 注意：并不是每个子类必须使用跟踪信息格式接口和对象
     */
    public TraceFormat getTraceFormat() {
        return traceFormat;
    }

    /**
     * 设置跟踪器的跟踪信息格式
     *
     * @param traceFormat 预期的跟踪信息格式对象引用
     * @see TraceFormat
     * 注意：并不是每个子类必须使用跟踪信息格式接口和对象
     */
    public void setTraceFormat(TraceFormat traceFormat) {
        this.traceFormat = traceFormat;
    }
    // ------------------------------------------------------------------------
    //endregion
}
