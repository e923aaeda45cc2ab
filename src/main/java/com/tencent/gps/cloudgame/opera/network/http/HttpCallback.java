/*
 * Receives either a raw response body or the failing URL, code and message.
 */
package com.tencent.gps.cloudgame.opera.network.http;

public interface HttpCallback {
	void onSuccess(String respone);
	void onFail(String url, int errorCode, String message);
}
