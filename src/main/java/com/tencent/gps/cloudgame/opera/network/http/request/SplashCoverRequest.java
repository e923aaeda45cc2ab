/*
 * Fetches splash-screen cover images. post sends a fixed JSON body with a single channel field to
 * Global.getSplashCoverUrl. The reply is read as SplashCoverJsonHolder, whose cover holds a list
 * of picture strings.
 */
package com.tencent.gps.cloudgame.opera.network.http.request;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.network.http.HttpJsonCallback;
import com.tencent.gps.cloudgame.opera.network.http.HttpJsonRequest;
import com.tencent.gps.cloudgame.opera.network.http.JsonHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashCoverRequest extends HttpJsonRequest {
    @Override
    public String getUrl() {
        String url = Global.getSplashCoverUrl();
        WGLog.i("SplashCoverRequest url:" + url);
        return url;
    }

    public void post(HttpJsonCallback jsonCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.valueOf turns the literal into an Integer, so channel is sent as a JSON
            // number rather than a string.
            jsonObject.put("channel", Integer.valueOf("100032"));
            super.post(jsonObject.toString(), jsonCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Class<? extends JsonHolder> getResponeClass() {
        return SplashCoverJsonHolder.class;
    }

    public class SplashCoverJsonHolder implements JsonHolder {
        public int ret;
        public String msg;
        public Cover cover;
    }

    /**
     * Static, so a Cover can exist without an enclosing request object; it sits in the reply under
     * cover.
     */
    public static class Cover {
        public List<String> pic_list;
    }
}
