/*
 * Defines a social-platform adapter for login, sharing and third-party info; login and share
 * return nothing, so their outcome reaches callers only through the callback they pass in.
 */
package net.arvin.socialhelper;

import net.arvin.socialhelper.callback.SocialLoginCallback;
import net.arvin.socialhelper.callback.SocialShareCallback;
import net.arvin.socialhelper.entities.ShareEntity;
import net.arvin.socialhelper.entities.ThirdInfoEntity;

public interface ISocial {
    void login(String hint, SocialLoginCallback socialLoginCallback);

    void login(SocialLoginCallback socialLoginCallback);

    void share(SocialShareCallback socialShareCallback, ShareEntity socialShareEntity);

    ThirdInfoEntity createThirdInfo();

    void onDestroy();
}
