/*
 * Supplies MINA with this package's packet codec: each getEncoder or getDecoder call builds a new
 * PacketEncoder or PacketDecoder and ignores the session it is given.
 */
package com.tencent.gps.cloudgame.protocol.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class PacketCodecFactory implements ProtocolCodecFactory {
    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return new PacketEncoder();
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return new PacketDecoder();
    }
}
