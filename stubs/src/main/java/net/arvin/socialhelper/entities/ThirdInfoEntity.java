/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.entities;

/**
 * A signed-in user: platform "QQ" or "WECHAT", openid, nick, avatar, sex and the platform's token.
 */
public class ThirdInfoEntity {
    public static class QQInfo {
        private final QQLoginResultEntity result;

        QQInfo(QQLoginResultEntity result) {
            this.result = result;
        }

        public QQLoginResultEntity getLoginResultEntity() {
            return result;
        }
    }

    public static class WXInfo {
        private final WXLoginResultEntity result;

        WXInfo(WXLoginResultEntity result) {
            this.result = result;
        }

        public WXLoginResultEntity getLoginResultEntity() {
            return result;
        }
    }

    private final String platform;
    private final String openId;
    private final String nickname;
    private final String avatar;
    private final String sex;
    private final String accessToken;

    public ThirdInfoEntity(String platform, String openId, String nickname, String avatar, String sex, String accessToken) {
        this.platform = platform;
        this.openId = openId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.accessToken = accessToken;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public QQInfo getQqInfo() {
        return "QQ".equals(platform) ? new QQInfo(new QQLoginResultEntity(accessToken)) : null;
    }

    public WXInfo getWxInfo() {
        return "WECHAT".equals(platform) ? new WXInfo(new WXLoginResultEntity(accessToken)) : null;
    }

    @Override
    public String toString() {
        return "ThirdInfoEntity{" + platform + ", openId=" + openId + ", nickname=" + nickname + "}";
    }
}
