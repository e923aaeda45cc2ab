package net.brivoza.socialhelper;

import net.brivoza.socialhelper.callback.SocialLoginCallback;
import net.brivoza.socialhelper.callback.SocialShareCallback;
import net.brivoza.socialhelper.entities.ShareEntity;
import net.brivoza.socialhelper.entities.ThirdInfoEntity;

/**
 * Login and share return void, so their outcomes arrive only through the callback passed into each
 * call.
 */
public interface ISocial {
    void login(String hint, SocialLoginCallback socialLoginCallback);

    void login(SocialLoginCallback socialLoginCallback);

    void share(SocialShareCallback socialShareCallback, ShareEntity socialShareEntity);

    ThirdInfoEntity createThirdInfo();

    void onDestroy();
}
