/*
 * Base class for JSON requests: a subclass supplies the URL and the response class, and get or
 * post send through the request object from HttpRequestManager. Each call wraps the caller's
 * HttpJsonCallback in an HttpCallback. When a JSON response is wanted, that wrapper parses the
 * body with Gson into the subclass's response type before forwarding it. A parse failure is turned
 * into onFail. Every instance takes a sequence number from a static counter when it is built, and
 * post adds that number to its failure messages.
 */
package com.tencent.gps.cloudgame.opera.network.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.gps.cloudgame.log.WGLog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HttpJsonRequest {
    /**
     * Set once in the constructor. Instances get 1, 2, 3 and so on in creation order across all
     * subclasses, because the counter is static.
     */
    private int seqNo;
    /**
     * getAndIncrement is atomic, so instances built on different threads still get distinct
     * numbers.
     */
    private static AtomicInteger uniqueSeqNO = new AtomicInteger(1);

    public HttpJsonRequest() {
        seqNo = uniqueSeqNO.getAndIncrement();
    }

    public int getSeqNo() {
        return seqNo;
    }

    public abstract String getUrl();

    public void get(HttpJsonCallback httpCallabck) {
        get(httpCallabck, true);
    }

    public void post(String jsonData, HttpJsonCallback httpCallabck) {
        post(jsonData, httpCallabck, true);
    }

    /**
     * If needJsonRespone is false, the body is forwarded unparsed and the first argument to
     * onSuccess is null. If httpCallabck is null, the outcome is dropped entirely.
     */
    public void get(final HttpJsonCallback httpCallabck, final boolean needJsonRespone) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onFail(String url, int errorCode, String message) {
                if (httpCallabck != null) {
                    httpCallabck.onFail(url, errorCode, message);
                }
            }

            @Override
            public void onSuccess(String respone) {
                if (httpCallabck != null) {
                    if (needJsonRespone) {
                        JsonHolder holder = getClassFromJson(respone);
                        if (holder == null) {
                            // A parse failure is reported as code -1 with this request's own
                            // getUrl(), not a URL from the transport.
                            httpCallabck.onFail(getUrl(), -1, "failed to parse json");
                        } else {
                            httpCallabck.onSuccess(holder, respone);
                        }
                    } else {
                        httpCallabck.onSuccess(null, respone);
                    }
                }
            }
        };
        HttpRequestManager.getInstance().getHttpRequest().get(getUrl(), callback);
    }

    public void post(String jsonData, final HttpJsonCallback httpCallabck, final boolean needJsonRespone) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onFail(String url, int errorCode, String message) {
                // Unlike get, the failure message carries the sequence number; for example,
                // "timeout" on the seventh instance becomes "timeout,seqNo:7".
                String msg = message + ",seqNo:" + seqNo;
                if (httpCallabck != null) {
                    httpCallabck.onFail(url, errorCode, msg);
                }
            }

            @Override
            public void onSuccess(String respone) {
                if (httpCallabck != null) {
                    if (needJsonRespone) {
                        JsonHolder holder = getClassFromJson(respone);
                        if (holder == null) {
                            httpCallabck.onFail(getUrl(), -1, "failed to parse json");
                        } else {
                            httpCallabck.onSuccess(holder, respone);
                        }
                    } else {
                        httpCallabck.onSuccess(null, respone);
                    }
                }
            }
        };

        HttpRequestManager.getInstance().getHttpRequest().post(getUrl(), jsonData, callback);
    }

    public abstract Class<? extends JsonHolder> getResponeClass();

    /**
     * Returns null for a null or empty body and for any exception Gson throws, so callers treat
     * each case as a parse failure. A new Gson with JsonIntegerDefaultAdapter registered for
     * Integer and int is built on every call.
     */
    private JsonHolder getClassFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new JsonIntegerDefaultAdapter())
                    .registerTypeAdapter(int.class, new JsonIntegerDefaultAdapter()).create();
            if (gson != null) {
                return gson.fromJson(json, getResponeClass());
            }
        } catch (Exception e) {
            WGLog.e("failed to parse json");
            WGLog.e(json);
            return null;
        }
        return null;
    }
}
