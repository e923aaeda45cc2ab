/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.entities;

import java.util.ArrayList;

public class QQShareEntity {

    public static ShareEntity createImageTextInfo(String title, String targetUrl, String imgUrl, String summary, String appName) {
        ShareEntity entity = new ShareEntity();
        entity.getParams().putString("title", title);
        entity.getParams().putString("targetUrl", targetUrl);
        entity.getParams().putString("imageUrl", imgUrl);
        entity.getParams().putString("summary", summary);
        entity.getParams().putString("appName", appName);
        return entity;
    }

    public static ShareEntity createImageTextInfoToQZone(String title, String targetUrl, ArrayList<String> imgUrls, String summary, String appName) {
        ShareEntity entity = createImageTextInfo(title, targetUrl, null, summary, appName);
        entity.getParams().putStringArrayList("imageUrl", imgUrls);
        return entity;
    }
}
