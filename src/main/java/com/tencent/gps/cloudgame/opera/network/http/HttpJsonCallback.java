/*
 * Receives a parsed response with its raw body, or a failure.
 */
package com.tencent.gps.cloudgame.opera.network.http;

public interface HttpJsonCallback<T> {
	public void onSuccess(T respone, String origin_data);
	public void onFail(String url, int errorCode, String message);
}
