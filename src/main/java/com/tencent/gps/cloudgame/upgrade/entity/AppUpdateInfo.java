package com.tencent.gps.cloudgame.upgrade.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A version of the app that can be installed: where to fetch it, its MD5, size and what is new.
 */
public class AppUpdateInfo implements Serializable {
    /**
     * All fields are final and set once from a Builder, so an instance never changes after
     * build().
     */
    private final String url;
    private final String md5;
    private final String version;
    private final int fileSize;
    private final String updateInfo;
    private final boolean forceUpdate;

    private AppUpdateInfo(Builder builder) {
        url = builder.url;
        md5 = builder.md5;
        version = builder.version;
        fileSize = builder.fileSize;
        updateInfo = builder.updateInfo;
        forceUpdate = builder.forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public String toString() {
        // updateInfo is left out, so a log line stays on one line even when that text holds
        // newlines.
        return "AppUpdateInfo{version=" + version + ", url=" + url + ", md5=" + md5 + ", fileSize=" + fileSize
                + ", forceUpdate=" + forceUpdate + "}";
    }

    public static class Builder {
        private String url;
        private String md5;
        private String version;
        /**
         * An unset fileSize stays 0 and an unset forceUpdate stays false, and build() accepts
         * both.
         */
        private int fileSize;
        private String updateInfo;
        private boolean forceUpdate;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder fileSize(int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        /**
         * @return the info, or null when its url, md5 or version is missing
         */
        public AppUpdateInfo build() {
            // Only these three fields are checked. updateInfo may be null and fileSize may be 0 or
            // negative. A caller gets null back whenever a check fails.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(version)) {
                return null;
            }
            return new AppUpdateInfo(this);
        }
    }
}
