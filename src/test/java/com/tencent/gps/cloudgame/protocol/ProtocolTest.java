/*
 * Tests the protocol layer in three parts: the MINA packet codec, the TEA body cipher and
 * ProtocolExecutor's failure callbacks. Probe is a minimal Request with a fixed command, a chosen
 * sub-command and a given body. roundTrip pushes a request through the encoder and decoder of one
 * ProtocolCodecSession. Outcome turns each listener callback into a word on a blocking queue,
 * which the test thread polls with a timeout because the answers arrive from the executor's own
 * threads.
 */
package com.tencent.gps.cloudgame.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.gps.cloudgame.protocol.codec.PacketCodecFactory;
import com.tencent.gps.cloudgame.protocol.codec.RawBodyResponse;
import com.tencent.gps.cloudgame.protocol.codec.TEACoding;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

/** The packet codec, the body cipher, and the executor's failure paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolTest {

    static class Probe extends Request {
        final byte[] body;
        final int sub;

        Probe(byte[] body, int sub) {
            this.body = body;
            this.sub = sub;
        }

        @Override
        protected byte[] buildBody() {
            return body;
        }

        @Override
        public int getCommand() {
            return 0x8102;
        }

        @Override
        public int getSubCommand() {
            return sub;
        }
    }

    /** Hands each outcome on as a word. */
    static class Outcome implements RequestListener {
        final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();

        @Override
        public void onResponse(Request request, Response response) {
            got.add("response");
        }

        @Override
        public void onFail(Request request, int ret, String msg) {
            got.add("fail " + ret);
        }

        @Override
        public void onTimeout(Request request) {
            got.add("timeout");
        }
    }

    private static RawBodyResponse roundTrip(Request request) throws Exception {
        PacketCodecFactory codec = new PacketCodecFactory();
        ProtocolCodecSession session = new ProtocolCodecSession();
        // The encoder writes into the session's encoder output queue, and the first queued buffer
        // is fed to the decoder unchanged as the frame.
        codec.getEncoder(session).encode(session, request, session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        codec.getDecoder(session).decode(session, frame, session.getDecoderOutput());
        return (RawBodyResponse) session.getDecoderOutputQueue().poll();
    }

    @Test
    public void packetCodecRoundTripsFramesWithAndWithoutABody() throws Exception {
        Probe withBody = new Probe("登录 body".getBytes(StandardCharsets.UTF_8), 0x21);
        RawBodyResponse decoded = roundTrip(withBody);
        // The command is compared on its low 16 bits only, so a decoded value that comes back
        // sign-extended from 16 bits still matches 0x8102.
        assertEquals(0x8102, decoded.getCommand() & 0xffff);
        assertEquals(0x21, decoded.getSubCommand());
        assertEquals(withBody.getSeqNum(), decoded.getSeqNum());
        assertEquals(Request.DATA_TYPE_PROTOBUF, decoded.getDataType());
        // The body travels encrypted; decrypting it with Request.DEFAULT_ENCRYPTION_KEY gives back
        // the original UTF-8 bytes.
        assertTrue(decoded.isBodyEncrypted());
        assertArrayEquals(withBody.body, decoded.decryptBody(Request.DEFAULT_ENCRYPTION_KEY));

        Probe empty = new Probe(new byte[0], 0x03);
        RawBodyResponse plain = roundTrip(empty);
        assertEquals(empty.getSeqNum(), plain.getSeqNum());
        // With an empty body, decryption yields an empty array rather than failing, and the
        // sequence number still survives the round trip.
        assertEquals(0, plain.decryptBody(Request.DEFAULT_ENCRYPTION_KEY).length);
    }

    @Test
    public void teaRoundTripsAnyLengthAndRejectsTamperedOrForeignBodies() {
        TEACoding tea = new TEACoding("session-key".getBytes(StandardCharsets.UTF_8));
        // These lengths sit around and across the 8-byte block size: empty, under one block,
        // exactly one block, just over it, and several blocks.
        for (int length : new int[]{0, 1, 3, 4, 7, 8, 13, 100}) {
            byte[] text = new byte[length];
            for (int i = 0; i < length; i++) {
                text[i] = (byte) (i * 31 + 7);
            }
            byte[] coded = tea.encode(text);
            assertEquals(0, coded.length % 8);
            assertArrayEquals(text, tea.decode(coded));
        }
        byte[] coded = tea.encode("uid=10001".getBytes(StandardCharsets.UTF_8));
        // Flipping one bit of the ciphertext must make decode return null rather than wrong
        // plaintext; so must decoding with a different key, or input whose length is not a
        // multiple of 8.
        coded[3] ^= 0x40;
        assertNull(tea.decode(coded));
        assertNull(new TEACoding("other".getBytes(StandardCharsets.UTF_8)).decode(tea.encode(new byte[12])));
        assertNull(tea.decode(new byte[5]));
    }

    @Test
    public void requestFailsWithNoServerAndTimesOutWithNoReply() throws Exception {
        // Binding port 0 gets a free port from the system, and closing the socket leaves nothing
        // listening there, so a connection to it fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(ProtocolExecutor.SERVER_SETTING, "127.0.0.1:" + closed);
        ProtocolExecutor executor = ProtocolExecutor.getInstance();
        executor.init(1);
        Outcome outcome = new Outcome();
        Probe hello = new Probe(new byte[0], 0x03);
        hello.setRequestListener(outcome);
        executor.sendRequest(hello);
        // The executor reports the refused connection through onFail with ERROR_NOT_CONNECTED;
        // poll waits up to five seconds for that callback.
        assertEquals("fail " + ProtocolExecutor.ERROR_NOT_CONNECTED, outcome.got.poll(5, TimeUnit.SECONDS));

        // the server is up now, and answers nothing to a sub-command it doesn't know
        System.clearProperty(ProtocolExecutor.SERVER_SETTING);
        StandIns.signIn(0, 0);
        CountDownLatch connected = new CountDownLatch(1);
        // getInstance returned the same executor that failed above; the test waits for its
        // onConnected before sending, so the result below cannot be a not-connected failure.
        executor.addConnectionCallback(new ConnectionCallback() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
            }
        });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        Probe unknown = new Probe("?".getBytes(StandardCharsets.UTF_8), 0x7f);
        unknown.setRequestListener(outcome);
        executor.sendRequest(unknown);
        // The unknown sub-command gets no reply, so the listener sees onTimeout within ten seconds
        // and never onResponse.
        assertEquals("timeout", outcome.got.poll(10, TimeUnit.SECONDS));
        assertFalse(outcome.got.contains("response"));
    }
}
