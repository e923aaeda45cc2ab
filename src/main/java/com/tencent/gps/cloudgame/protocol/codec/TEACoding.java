package com.tencent.gps.cloudgame.protocol.codec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Body cipher: the TEA block cipher (64-bit blocks, 128-bit key, 32 cycles) in CBC mode with a zero
 * IV. A key of any length is folded into 16 bytes by XOR. Before encryption the text gets a CRC32
 * of itself and padding to whole blocks (1 to 8 bytes, each holding the pad length), so any
 * length round-trips and a damaged or tampered body decodes to null.
 */
public class TEACoding {
    private static final int DELTA = 0x9E3779B9;
    private static final int CYCLES = 32;
    private static final int BLOCK = 8;

    private final int[] key = new int[4];

    public TEACoding(byte[] keyBytes) {
        byte[] folded = new byte[16];
        // A key longer than 16 bytes wraps around and is XORed onto earlier positions (index 16
        // lands on index 0). A shorter key leaves the remaining bytes zero.
        for (int i = 0; i < keyBytes.length; i++) {
            folded[i % 16] ^= keyBytes[i];
        }
        ByteBuffer buffer = ByteBuffer.wrap(folded);
        for (int i = 0; i < 4; i++) {
            // ByteBuffer reads big-endian, so key bytes 0 to 3 form key[0], with byte 0 as the
            // high byte.
            key[i] = buffer.getInt();
        }
    }

    public byte[] encode(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // Pad is always 1 to 8, never 0, so the last byte always holds the pad length. For
        // example, 10 data bytes plus 4 CRC bytes make 14, and 14 % 8 = 6, so pad = 2 and the
        // total is 16. With 12 data bytes the sum is already 16, so a full block of 8 pad bytes is
        // added.
        int pad = BLOCK - (data.length + 4) % BLOCK;
        ByteBuffer text = ByteBuffer.allocate(data.length + 4 + pad);
        text.put(data).putInt((int) crc.getValue());
        for (int i = 0; i < pad; i++) {
            text.put((byte) pad);
        }
        int[] v = new int[2];
        int prev0 = 0, prev1 = 0;
        text.flip();
        ByteBuffer out = ByteBuffer.allocate(text.limit());
        while (text.hasRemaining()) {
            // In CBC mode each text block is XORed with the previous cipher block before
            // enciphering, starting from zero words.
            v[0] = text.getInt() ^ prev0;
            v[1] = text.getInt() ^ prev1;
            encipher(v);
            out.putInt(v[0]).putInt(v[1]);
            prev0 = v[0];
            prev1 = v[1];
        }
        return out.array();
    }

    /**
     * @return the text, or null when the input is not a body this key encoded
     */
    public byte[] decode(byte[] data) {
        if (data == null || data.length < BLOCK || data.length % BLOCK != 0) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(data);
        ByteBuffer text = ByteBuffer.allocate(data.length);
        int[] v = new int[2];
        int prev0 = 0, prev1 = 0;
        while (in.hasRemaining()) {
            // The cipher words are kept before decipher overwrites v, because the next block is
            // XORed with cipher text, not with deciphered words.
            int c0 = in.getInt(), c1 = in.getInt();
            v[0] = c0;
            v[1] = c1;
            decipher(v);
            text.putInt(v[0] ^ prev0).putInt(v[1] ^ prev1);
            prev0 = c0;
            prev1 = c1;
        }
        byte[] plain = text.array();
        // The pad is read as a signed byte, so values of 0x80 and up are negative and fail the
        // range test. If plain.length - pad < 4, there is no room left for the CRC.
        int pad = plain[plain.length - 1];
        if (pad < 1 || pad > BLOCK || plain.length - pad < 4) {
            return null;
        }
        for (int i = plain.length - pad; i < plain.length; i++) {
            if (plain[i] != pad) {
                return null;
            }
        }
        int length = plain.length - pad - 4;
        CRC32 crc = new CRC32();
        crc.update(plain, 0, length);
        // The CRC was written big-endian by putInt. Comparing both sides as int ignores the sign
        // of the long from getValue.
        if ((int) crc.getValue() != ByteBuffer.wrap(plain, length, 4).getInt()) {
            return null;
        }
        return Arrays.copyOf(plain, length);
    }

    private void encipher(int[] v) {
        int v0 = v[0], v1 = v[1], sum = 0;
        for (int i = 0; i < CYCLES; i++) {
            sum += DELTA;
            // v0 is updated first and its new value feeds v1. decipher undoes v1 before v0, with
            // sum in reverse order.
            v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
            v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
        }
        v[0] = v0;
        v[1] = v1;
    }

    private void decipher(int[] v) {
        // DELTA * CYCLES overflows and wraps to the same int value that 32 additions of DELTA
        // reach in encipher.
        int v0 = v[0], v1 = v[1], sum = DELTA * CYCLES;
        for (int i = 0; i < CYCLES; i++) {
            v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
            v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
            sum -= DELTA;
        }
        v[0] = v0;
        v[1] = v1;
    }
}
