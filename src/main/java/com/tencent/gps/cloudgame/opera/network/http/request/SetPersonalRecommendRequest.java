/*
 * Sends the account's chosen personal-recommendation type to the recommendation set URL. post
 * wraps the signed-in uid and wt as account_info, adds the caller's integer type at the top level,
 * and hands the JSON string and callback to the base HttpJsonRequest. The reply is read as this
 * file's RecommendationJsonHolder.
 */
package com.tencent.gps.cloudgame.opera.network.http.request;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.network.http.HttpJsonCallback;
import com.tencent.gps.cloudgame.opera.network.http.HttpJsonRequest;
import com.tencent.gps.cloudgame.opera.network.http.JsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPersonalRecommendRequest extends HttpJsonRequest {
    @Override
    public String getUrl() {
        String url = Global.getRecommendationSetUrl();
        WGLog.i("setRecommendationUpdate url:" + url);
        return url;
    }

    /**
     * type is written exactly as given, with no range check. A JSONException while building the
     * body is printed and skips super.post, so nothing is sent.
     */
    public void post(HttpJsonCallback jsonCallback, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();
            accountInfo.put("uid", LoginManager.getInstance().getAccountInfo().getUid());
            accountInfo.put("wt", LoginManager.getInstance().getAccountInfo().getWt());
            jsonObject.put("account_info", accountInfo);
            jsonObject.put("type", type);
            WGLog.i("setRecommendationUpdate post type:" + type);
            super.post(jsonObject.toString(), jsonCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Class<? extends JsonHolder> getResponeClass() {
        return RecommendationJsonHolder.class;
    }

    /**
     * A separate class from the one in GetPersonalRecommendRequest despite the shared name, and it
     * carries only ret and msg.
     */
    public class RecommendationJsonHolder implements JsonHolder {
        public int ret;
        public String msg;
    }
}
