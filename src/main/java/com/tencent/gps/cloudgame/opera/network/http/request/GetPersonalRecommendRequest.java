/*
 * Asks the recommendation service for the signed-in account's personal-recommendation setting over
 * HTTP JSON. post builds a body that nests the current uid and wt under account_info, and the base
 * HttpJsonRequest sends it to the URL that getUrl returns. getResponeClass tells the base class to
 * read the reply as RecommendationJsonHolder.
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

public class GetPersonalRecommendRequest extends HttpJsonRequest {
    @Override
    public String getUrl() {
        String url = Global.getRecommendationGetUrl();
        WGLog.i("checkRecommendationUpdate url:" + url);
        return url;
    }

    /**
     * uid and wt are read from LoginManager's account when post is called. If building the JSON
     * throws, the exception is only printed and super.post is never reached, so no request goes
     * out from this call.
     */
    public void post(HttpJsonCallback jsonCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();
            accountInfo.put("uid", LoginManager.getInstance().getAccountInfo().getUid());
            accountInfo.put("wt", LoginManager.getInstance().getAccountInfo().getWt());
            jsonObject.put("account_info", accountInfo);
            WGLog.i("checkRecommendationUpdate post");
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
     * Reply shape with ret, msg and status; the shown code reads none of these fields itself.
     */
    public class RecommendationJsonHolder implements JsonHolder {
        public int ret;
        public String msg;
        public int status;
    }
}
