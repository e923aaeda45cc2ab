/*
 * Transport contract implemented by HttpRequest. It covers asynchronous GET, JSON POST and
 * multipart POST or PUT, each reporting through an HttpCallback.
 */
package com.tencent.gps.cloudgame.opera.network.http;

import java.io.File;
import java.util.Map;

/**
 * HttpClient封装接口类
 */
public interface HttpRequestInterface {

    /**
     * POST请求  返回String数据
     *
     * @param url        上传地址
     * @param jsonString json
     */
    void post(final String url, String jsonString, final HttpCallback callback);

    /**
     * GET请求  返回String数据
     *
     * @param url 请求地址
     */
    void get(final String url, final HttpCallback callback);

    /**
     * The file, when non-null, and the params are sent as form parts. In HttpRequest, timeout is a
     * read timeout in milliseconds.
     */
    void postMultipart(final String url, String mediaType, Map<String, String> params, String fileKey, File file, long timeout, final HttpCallback callback);

    void putMultipart(final String url, String mediaType, Map<String, String> params, String fileKey, File file, long timeout, final HttpCallback callback);
}
