/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.entities;

public class WXShareEntity {

    public static ShareEntity createWebPageInfo(boolean isTimeLine, String webUrl, String imgPath, String title, String summary) {
        ShareEntity entity = new ShareEntity();
        entity.getParams().putBoolean("isTimeLine", isTimeLine);
        entity.getParams().putString("webUrl", webUrl);
        entity.getParams().putString("imgPath", imgPath);
        entity.getParams().putString("title", title);
        entity.getParams().putString("summary", summary);
        return entity;
    }
}
