package com.tencent.gps.cloudgame.protocol;

/**
 * The outcome of a sent request, passed back by ProtocolExecutor.
 */
public interface RequestListener {

    void onResponse(Request request, Response response);

    void onFail(Request request, int ret, String msg);

    void onTimeout(Request request);
}
