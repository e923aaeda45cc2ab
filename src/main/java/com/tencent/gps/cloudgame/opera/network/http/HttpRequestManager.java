/*
 * Creates the client lazily on the first request; the lock makes concurrent first calls share one
 * instance, and every later call returns that same one.
 */
package com.tencent.gps.cloudgame.opera.network.http;

/**
 * Hands out the app's one HTTP client.
 */
public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    private HttpRequestInterface httpRequest;

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized HttpRequestInterface getHttpRequest() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }
}
