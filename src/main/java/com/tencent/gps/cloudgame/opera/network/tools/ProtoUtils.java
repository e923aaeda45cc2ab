/*
 * Null-tolerant wrappers around Wire protobuf encoding and decoding and okio ByteString
 * conversion. Each helper returns null for null input instead of throwing, and decoding goes
 * through the single shared Wire from WireHolder.
 */
package com.tencent.gps.cloudgame.opera.network.tools;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;

import okio.ByteString;

public class ProtoUtils {

    public static byte[] encode(final Message pMessage) {
        if (pMessage != null) {
            return pMessage.toByteArray();
        }

        return null;
    }

    public static ByteString encodeString(final String pString) {
        if (pString == null) {
            return null;
        }

        return ByteString.encodeUtf8(pString);
    }

    public static ByteString encodeByteArray(final byte[] pBytes) {
        if (pBytes == null) {
            return null;
        }

        return ByteString.of(pBytes);
    }

    public static String decodeString(final ByteString pByteString) {
        if (pByteString == null) {
            return null;
        }

        return pByteString.utf8();
    }

    /**
     * A null byte array or class returns null without parsing; malformed bytes make parseFrom
     * throw IOException to the caller.
     */
    public static <M extends Message> M decode(final byte[] pBytes, final Class<M> pClass) throws IOException {
        if (pBytes == null || pClass == null) {
            return null;
        }

        return getWire().parseFrom(pBytes, pClass);
    }

    public static Wire getWire() {
        return WireHolder.getWire();
    }
}
