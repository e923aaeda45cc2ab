/*
 * Serializes each outgoing Request into the frame layout that PacketDecoder parses, encrypting any
 * non-empty body with TEACoding under the request's key. The total length and the extension length
 * depend on later content. Both are first written as zero placeholders and patched once the
 * content behind them is in the buffer. Messages of any other type are logged and dropped without
 * output.
 */
package com.tencent.gps.cloudgame.protocol.codec;

import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.protocol.Request;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 自定义简单发包协议
 */

public class PacketEncoder implements ProtocolEncoder {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        if (!(message instanceof Request)) {
            WGLog.e("ignore, not request: " + message);
            return;
        }

        final Request request = (Request) message;

        final String userId = request.getUserId();
        // A null or empty user id leaves this array empty, which leaves the user id item out of
        // the extension area.
        byte[] userIdByteArray = new byte[0];
        if (!TextUtils.isEmpty(userId)) {
            userIdByteArray = userId.getBytes(Charset.forName("UTF-8"));
        }

        final byte[] body = request.getBody();
        final int bodyLen = body != null ? body.length : 0;
        byte[] encodedBody = null;
        final String encryptionKey = request.getEncryptionKey();

        // A non-empty body cannot be sent without a key, because it must be encrypted. An absent
        // or empty body skips encryption entirely.
        if (bodyLen > 0) {
            if (TextUtils.isEmpty(encryptionKey)) {
                WGLog.e("encrypted key is invalid : " + encryptionKey);
                throw new ProtocolEncoderException("encrypted key is invalid: " + encryptionKey);
            }
            encodedBody = new TEACoding(encryptionKey.getBytes(Charset.forName("UTF-8")))
                    .encode(body);
        }

        // 头部+数据段标识+指令+subcmd+seqnum
        int contentLen = PacketConstant.MIN_HEAD_LEN +
                (encodedBody != null ? encodedBody.length : 0);

        // 初始容量：内容+userId+预留扩展区空间，不足时自动扩展
        int packetLen = contentLen + userIdByteArray.length + 20;

        // The capacity is only a starting size. The 20 spare bytes cover the extension items, and
        // auto-expansion handles anything beyond that; the real length comes from the buffer limit
        // at the end.
        IoBuffer buffer = IoBuffer.allocate(packetLen).setAutoExpand(true);
        // 包长度 稍后再插入
        buffer.putInt(0);
        // 头部
        buffer.put((byte) PacketConstant.HEAD);
        // 协议版本
        buffer.putShort((short) PacketConstant.VERSION);
        //////////////////////////////////////////////////////
        /////////////////////   扩展区         ////////////////
        //////////////////////////////////////////////////////
        final int extLenMarkPos = buffer.position();
        // 扩展区长度 稍后再插入
        buffer.putShort((short) 0);
        // 控制项标签 总是需要填写
        buffer.put((byte) PacketConstant.KEY_TYPE_CONTROL);
        // The control value is always 1, so every frame declares an encrypted body, even when the
        // body is empty.
        buffer.putShort((short) 1);
        buffer.put((byte) PacketConstant.VALUE_ENCRYPTION);
        // userId
        if (userIdByteArray.length > 0) {
            buffer.put((byte) PacketConstant.KEY_TYPE_USER_ID);
            buffer.putShort((short) userIdByteArray.length);
            buffer.put(userIdByteArray);
        }
        // 更新当前扩展区长度
        final int extLenCurrentPos = buffer.position();
        buffer.position(extLenMarkPos);
        // The stored length counts the 2-byte field itself. The control item alone gives 2 + 4 =
        // 6, and a 3-byte user id adds 6 more for 12.
        buffer.putShort((short) (extLenCurrentPos - extLenMarkPos));
        buffer.position(extLenCurrentPos);

        //////////////////////////////////////////////////////
        /////////////////////   数据区         ////////////////
        //////////////////////////////////////////////////////
        buffer.put((byte) request.getDataType());
        buffer.putShort((short) request.getCommand());
        buffer.put((byte) request.getSubCommand());
        buffer.putInt(request.getSeqNum());
        if (encodedBody != null && encodedBody.length > 0) {
            buffer.putShort((short) encodedBody.length);
            buffer.put(encodedBody);
        } else {
            // The 2-byte length is written as zero even with no body, which is the layout the
            // decoder expects for an encrypted frame.
            buffer.putShort((short) 0);
        }

        buffer.put((byte) PacketConstant.TAIL);
        // 更新长度 指针回到开头
        buffer.flip();
        // flip sets the limit to the bytes written and returns to the start. putInt then
        // overwrites the placeholder with the full frame length, its own 4 bytes included, and
        // rewind exposes the whole frame for writing.
        buffer.putInt(buffer.limit());
        buffer.rewind();

        out.write(buffer);
    }

    @Override
    public void dispose(IoSession session) throws Exception {
        // No state is held between encode calls, so disposal only logs.
        WGLog.i("ioSession=" + session);
    }
}
