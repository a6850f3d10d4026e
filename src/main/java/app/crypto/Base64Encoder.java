/*
 * Encodes bytes as Base64 with a 64-entry alphabet table, and can break lines and drop trailing
 * padding. encode and encodeToString both go through encodeWithLineBreaks, which converts each
 * full group of three input bytes inline and hands the final one or two bytes to encodeBlock.
 */
package app.crypto;

public class Base64Encoder {
    private static final byte[] STANDARD_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    private Base64Encoder() {
    }

    private static byte[] encodeBlock(byte[] in, int inPos, int inAvail, byte[] out, int outPos, byte[] alphabet) {
        // Each byte is shifted to the top of the int and then logically shifted down, which drops
        // sign extension and leaves the bytes in bits 23..16, 15..8 and 7..0; absent bytes add 0.
        // For the single byte 0x4D this gives 0x4D0000, with 6-bit indexes 19 and 16.
        int inBuff = (inAvail > 0 ? (in[inPos] << 24) >>> 8 : 0) | (inAvail > 1 ? (in[inPos + 1] << 24) >>> 16 : 0) | (inAvail > 2 ? (in[inPos + 2] << 24) >>> 24 : 0);
        switch (inAvail) {
            case 1:
                out[outPos] = alphabet[inBuff >>> 18];
                out[outPos + 1] = alphabet[(inBuff >>> 12) & 63];
                // One input byte yields only two alphabet entries, and the padding byte 61 fills
                // the last two slots; an inAvail outside 1..3 writes nothing.
                out[outPos + 2] = (byte) 61;
                out[outPos + 3] = (byte) 61;
                break;
            case 2:
                out[outPos] = alphabet[inBuff >>> 18];
                out[outPos + 1] = alphabet[(inBuff >>> 12) & 63];
                out[outPos + 2] = alphabet[(inBuff >>> 6) & 63];
                out[outPos + 3] = (byte) 61;
                break;
            case 3:
                out[outPos] = alphabet[inBuff >>> 18];
                out[outPos + 1] = alphabet[(inBuff >>> 12) & 63];
                out[outPos + 2] = alphabet[(inBuff >>> 6) & 63];
                out[outPos + 3] = alphabet[inBuff & 63];
                break;
        }
        return out;
    }

    public static String encode(byte[] bytes) {
        return encodeToString(bytes, 0, bytes.length, STANDARD_ALPHABET, true);
    }

    public static String encodeToString(byte[] bytes, int offset, int length, byte[] alphabet, boolean usePadding) {
        byte[] buffer = encodeWithLineBreaks(bytes, offset, length, alphabet, Integer.MAX_VALUE);
        int padding = buffer.length;
        // Without padding, trailing 61 bytes are cut: one input byte encodes to four bytes ending
        // in two padding bytes, and these shrink to two.
        while (!usePadding && padding > 0 && 61 == buffer[padding - 1]) {
            padding--;
        }
        return new String(buffer, 0, padding);
    }

    public static byte[] encodeWithLineBreaks(byte[] in, int inPos, int inAvail, byte[] alphabet, int maxLineWidth) {
        // Output takes four bytes per started group of three, so 5 input bytes give (7/3)*4 = 8.
        // One extra byte is reserved per full line, which is 0 when the width is
        // Integer.MAX_VALUE.
        int outAvail = ((inAvail + 2) / 3) * 4;
        int outLength = outAvail + (outAvail / maxLineWidth);
        byte[] out = new byte[outLength];
        int inAvail2 = inAvail - 2;
        int pos = 0;
        int outPos = 0;
        int lineWidth = 0;
        // The loop runs only while at least three bytes remain (pos < inAvail - 2); the one or two
        // leftover bytes are handled below.
        while (pos < inAvail2) {
            int inBuff = ((in[pos + inPos] << 24) >>> 8) | ((in[pos + 1 + inPos] << 24) >>> 16) | ((in[pos + 2 + inPos] << 24) >>> 24);
            out[outPos] = alphabet[inBuff >>> 18];
            out[outPos + 1] = alphabet[(inBuff >>> 12) & 63];
            out[outPos + 2] = alphabet[(inBuff >>> 6) & 63];
            out[outPos + 3] = alphabet[inBuff & 63];
            lineWidth += 4;
            // The width grows by 4 per group and must equal maxLineWidth exactly, so breaks appear
            // only when the width is a multiple of 4.
            if (lineWidth == maxLineWidth) {
                // 换行符写在本组4个字符之后
                out[outPos + 4] = (byte) 10;
                outPos++;
                lineWidth = 0;
            }
            pos += 3;
            outPos += 4;
        }
        if (pos < inAvail) {
            encodeBlock(in, pos + inPos, inAvail - pos, out, outPos, alphabet);
            lineWidth += 4;
            if (lineWidth == maxLineWidth) {
                out[outPos + 4] = (byte) 10;
                outPos++;
            }
            outPos += 4;
        }
        assert outPos == outLength;
        return out;
    }
}
