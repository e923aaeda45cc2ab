/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.entities;

public class WBShareEntity {

    public static ShareEntity createTextInfo(String text) {
        ShareEntity entity = new ShareEntity();
        entity.getParams().putString("text", text);
        return entity;
    }
}
