/*
 * Holds a decoded frame whose body is kept exactly as received, together with the encryption flag
 * read from the control item. The body is decrypted on demand with a key the caller supplies.
 */
package com.tencent.gps.cloudgame.protocol.codec;

import android.text.TextUtils;

import com.tencent.gps.cloudgame.protocol.Response;

import java.nio.charset.Charset;

public class RawBodyResponse extends Response {

    private boolean isBodyEncrypted;

    public RawBodyResponse(int version, int seqNum, int dataType,
                           int command, int subCommand, byte[] body, boolean isBodyEncrypted) {
        super(version, seqNum, dataType, command, subCommand, body);
        this.isBodyEncrypted = isBodyEncrypted;
    }

    public boolean isBodyEncrypted() {
        return isBodyEncrypted;
    }

    /**
     * 从rawBody解密出body
     * <p>
     * 1、当返回的是明文消息的时候，不用解密直接返回body
     * 2、当返回的是密文消息的时候，需要解密，解密后的内容返回
     * 3、当encryptionKey为空时，如果是密文消息，不尝试解密，返回空内容
     * </p>
     */
    public byte[] decryptBody(String encryptionKey) {
        if (!isBodyEncrypted) {
            return getBody();
        }
        if (TextUtils.isEmpty(encryptionKey)) {
            return new byte[0];
        }
        final byte[] rawBody = getBody();
        // A null or empty encrypted body is returned as is, without decrypting.
        if (rawBody == null || rawBody.length == 0) {
            return rawBody;
        }
        // The key string is used as its UTF-8 bytes, the same conversion PacketEncoder applies
        // when encrypting.
        TEACoding teaCoding = new TEACoding(encryptionKey.getBytes(Charset.forName("UTF-8")));
        return teaCoding.decode(rawBody);
    }
}
