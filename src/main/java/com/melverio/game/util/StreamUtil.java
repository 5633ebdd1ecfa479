/*
 * Reads one big-endian 32-bit int from a stream and throws EOFException if fewer than four bytes
 * remain.
 */
package com.melverio.game.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {

    private StreamUtil() {
    }

    /** Reads 4 bytes, most significant first. */
    public static int readInt(InputStream in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        // Each read returns 0 to 255, or -1 at end of stream, so the OR is negative only when a
        // byte is missing.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
}
