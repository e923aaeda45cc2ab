/*
 * A heartbeat request that carries the user id and a key and uses the heartbeat command and
 * sub-command. An empty key falls back to the base Request's key.
 */
package com.tencent.gps.cloudgame.protocol.heartbeat;

import android.text.TextUtils;

import lorvaria.HelloReq;

import com.tencent.gps.cloudgame.protocol.Request;

public class HeartbeatRequest extends Request {

    private String userId;
    private String encryptionKey;

    public HeartbeatRequest(String userId, String encryptionKey) {
        this.userId = userId;
        this.encryptionKey = encryptionKey;
    }

    @Override
    public String getEncryptionKey() {
        return TextUtils.isEmpty(encryptionKey) ? super.getEncryptionKey() : encryptionKey;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    protected byte[] buildBody() {
        HelloReq.Builder builder = new HelloReq.Builder();
        // Monotonic milliseconds, masked to 31 bits so the int is never negative; the value wraps
        // about every 24.8 days.
        builder.cur_time = (int) (System.nanoTime() / 1000000 & 0x7FFFFFFF);
        HelloReq helloReq = builder.build();
        return helloReq.toByteArray();
    }

    @Override
    public int getCommand() {
        return HeartbeatConstant.CMD_HEART_BEAT;
    }

    @Override
    public int getSubCommand() {
        return HeartbeatConstant.SUBCMD_HEART_BEAT;
    }
}
