/*
 * Splits the accumulated byte stream into framed packets and turns each frame into a
 * RawBodyResponse written to MINA's output. A frame holds a 4-byte total length, the 0x0C start
 * byte, a 2-byte version, and a length-prefixed extension area of tag/length/value items. It
 * continues with a fixed data header, the body and an end byte of 3. Returning false asks the
 * cumulative base class to wait for more bytes. Each malformed frame resets the position to its
 * start and throws ProtocolDecoderException.
 */
package com.tencent.gps.cloudgame.protocol.codec;

import com.tencent.gps.cloudgame.log.WGLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 自定义简单收包协议
 */

public class PacketDecoder extends CumulativeProtocolDecoder {
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        final int remaining = in.remaining();

        // Fewer than 18 bytes cannot hold even an empty frame, so nothing is consumed yet.
        if (remaining < PacketConstant.MIN_HEAD_LEN) {
            return false;//继续读
        }

        int origin = in.position();

        // The length counts the whole frame, its own 4 bytes included, which matches what
        // PacketEncoder writes from the buffer limit.
        int packetLen = in.getInt();
        if (packetLen < PacketConstant.MIN_HEAD_LEN) {
            in.position(origin);
            WGLog.e("packetLen is invalid");
            throw new ProtocolDecoderException("packetLen is invalid");
        }

        if (remaining < packetLen) {
            // Rewinding means the frame is re-read from its length field once more bytes arrive.
            in.position(origin);
            return false;//继续读
        }

        byte startCode = in.get();
        if (startCode != PacketConstant.HEAD) {
            in.position(origin);
            WGLog.e("startCode is invalid: " + startCode);
            throw new ProtocolDecoderException("startCode is invalid: " + startCode);
        }

        short version = in.getShort();
        short extStructLen = in.getShort();
        // The stored extension length includes its own 2-byte field. bodyLen is what is left after
        // the 18 fixed bytes and the extension items. Example: packetLen 32 and extStructLen 6
        // give 4 item bytes and a bodyLen of 10.
        int extStructBodyLen = extStructLen - 2/*扩展区结构体长度*/;
        int bodyLen = packetLen - PacketConstant.MIN_HEAD_LEN - extStructBodyLen;

        if (extStructBodyLen < 0) {
            in.position(origin);
            WGLog.e("extStructBodyLen is invalid: " + extStructBodyLen);
            throw new ProtocolDecoderException("extStructBodyLen is invalid: " + extStructBodyLen);
        }

        if (bodyLen < 0) {
            in.position(origin);
            WGLog.e("extStructBodyLen is invalid: " + extStructBodyLen);
            throw new ProtocolDecoderException("extStructBodyLen is invalid: " + extStructBodyLen);
        }

        WGLog.i("remaining=" + remaining + ", len=" + packetLen + ", extStructLen=" + extStructLen + ", bodyLen=" + bodyLen);

        // 读取扩展区 直到读完
        boolean isBodyEncrypted = false;
        // Each item costs a 3-byte tag/length header plus its value. A remainder of 3 bytes or
        // fewer cannot be a whole item, so the loop leaves it for the check after the loop.
        while (extStructBodyLen > PacketConstant.TAIL) {
            byte key = in.get();
            short valueLen = in.getShort();
            if (valueLen <= 0) {
                in.position(origin);
                WGLog.e("valueLen is invalid: " + valueLen);
                throw new ProtocolDecoderException("valueLen is invalid: " + valueLen);
            }
            // Only a one-byte control value is interpreted, and its lowest bit marks the body as
            // encrypted. Other tags, including the user id, are skipped.
            if ((key == PacketConstant.KEY_TYPE_CONTROL) && (valueLen == 1)) {
                short value = in.get();
                // 是否加密
                isBodyEncrypted = (value & 0x01) > 0;
            } else {
                // 不是关注的标记 略过
                in.skip(valueLen);
            }
            extStructBodyLen -= (PacketConstant.TAIL + valueLen);
        }

        if (extStructBodyLen != 0) {
            in.position(origin);
            WGLog.e("extStructBodyLen is invalid after parse: " + extStructBodyLen);
            throw new ProtocolDecoderException("extStructBodyLen is invalid after parse: " + extStructBodyLen);
        }

        // An encrypted body starts with its own 2-byte length, so bodyLen must cover at least
        // that.
        if (isBodyEncrypted && bodyLen < 2 /*数据段结构体长度*/) {
            in.position(origin);
            WGLog.e("bodyLen is invalid for decryption: " + bodyLen);
            throw new ProtocolDecoderException("bodyLen is invalid for decryption: " + bodyLen);
        }

        int dataType = in.get();
        int command = in.getShort();
        int subCommand = in.get();
        int seqNum = in.getInt();

        byte[] body;
        if (isBodyEncrypted) {
            // 当加密时，数据区域长度写在头部
            short encryptedBodyLen = in.getShort();
            // The prefix must equal bodyLen minus those 2 bytes, for example 8 when bodyLen is 10.
            if (encryptedBodyLen != bodyLen - 2/*数据段结构体长度*/) {
                in.position(origin);
                WGLog.e("encryptedBodyLen is invalid: encryptedBodyLen=" + encryptedBodyLen + ", bodyLen=" + bodyLen);
                throw new ProtocolDecoderException("encryptedBodyLen is invalid: " +
                        "encryptedBodyLen" + encryptedBodyLen + ", bodyLen=" + bodyLen);
            }
            body = new byte[encryptedBodyLen];
            in.get(body);
        } else {
            // A plain body has no length prefix, so all bodyLen bytes are taken as the body.
            body = new byte[bodyLen];
            in.get(body);
        }

        byte endCode = in.get();
        if (endCode != PacketConstant.TAIL) {
            in.position(origin);
            WGLog.e("endCode is invalid: " + endCode);
            throw new ProtocolDecoderException("endCode is invalid: " + endCode);
        }

        RawBodyResponse response = new RawBodyResponse(version,
                seqNum, dataType, command, subCommand, body, isBodyEncrypted);
        WGLog.i("response=" + response);
        // Returning true lets the cumulative base class call doDecode again while bytes of another
        // frame remain.
        out.write(response);

        return true;
    }
}
