/*
 * Converts binary mesh data from an input stream into direct NIO buffers ready for rendering.
 * readMesh reads a flag and then four count-prefixed blocks (indices, vertices, texture
 * coordinates, normals) into one caller-supplied byte array. Each block is converted by
 * toShortBuffer or toFloatBuffer before the next read overwrites that array. Byte order is shared
 * static state: fileOrder, which FruitLoader sets per file, is compared with the device order to
 * decide whether to swap bytes in place.
 */
package com.melverio.fruitcut_bysc.model;

import com.melverio.game.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BufferLoader {

    /**
     * Defaults to little-endian; a loader may overwrite it per file, and every later conversion
     * uses the last value written.
     */
    public static ByteOrder fileOrder = ByteOrder.LITTLE_ENDIAN;
    public static ByteOrder nativeOrder = ByteOrder.nativeOrder();
    public static BufferLoader instance = null;

    public BufferLoader() {
        instance = this;
    }

    // reads up to len bytes, giving up after 100 reads
    public static int readFully(InputStream in, int len, byte[] buf) throws IOException {
        int total = 0;
        int tries = 100;
        while (total < len) {
            int got = in.read(buf, total, len - total);
            // A result of -1 means end of stream, and the partial total is returned without an
            // error.
            if (got == -1) break;
            total += got;
            if (--tries == 0) break;
        }
        return total;
    }

    public static ByteBuffer toShortBuffer(byte[] buf, int len) {
        ByteBuffer bb = ByteBuffer.allocateDirect(len);
        bb.order(nativeOrder);
        // Swapping each pair turns a 16-bit value from file order into native order, for example
        // bytes 0x01 0x02 become 0x02 0x01; the caller's array is changed in place and len is
        // expected to be even.
        if (fileOrder != nativeOrder) {
            for (int i = 0; i < len; i += 2) {
                byte tmp = buf[i];
                buf[i] = buf[i + 1];
                buf[i + 1] = tmp;
            }
        }
        bb.put(buf, 0, len);
        // Rewinds so that readers start at the first element rather than at the end of the copied
        // data.
        bb.position(0);
        return bb;
    }

    public static ByteBuffer toFloatBuffer(byte[] buf, int len) {
        ByteBuffer bb = ByteBuffer.allocateDirect(len);
        bb.order(nativeOrder);
        // Reverses each 4-byte group, swapping byte 0 with 3 and byte 1 with 2, so that floats
        // read correctly in native order.
        if (fileOrder != nativeOrder) {
            for (int i = 0; i < len; i += 4) {
                byte tmp = buf[i];
                buf[i] = buf[i + 3];
                buf[i + 3] = tmp;
                tmp = buf[i + 1];
                buf[i + 1] = buf[i + 2];
                buf[i + 2] = tmp;
            }
        }
        bb.put(buf, 0, len);
        bb.position(0);
        return bb;
    }

    protected void readMesh(MeshBuffers out, InputStream in, byte[] buf) throws IOException {
        int flag = StreamUtil.readInt(in);
        // A zero flag marks an empty mesh and nothing more is read for it, so the stream stays
        // aligned with the next record.
        if (flag == 0) {
            out.loaded = false;
        } else {
            out.loaded = true;
            // Each count is elements: 16-bit indices take 2 bytes, floats take 4, and all must fit
            // in the shared buffer.
            int indexCount = StreamUtil.readInt(in);
            readFully(in, indexCount * 2, buf);
            out.indexBuffer = toShortBuffer(buf, indexCount * 2);
            out.indexCount = indexCount;
            int vertexCount = StreamUtil.readInt(in);
            readFully(in, vertexCount * 4, buf);
            out.vertexBuffer = toFloatBuffer(buf, vertexCount * 4);
            int texCoordBytes = StreamUtil.readInt(in);
            readFully(in, texCoordBytes * 4, buf);
            out.texCoordBuffer = toFloatBuffer(buf, texCoordBytes * 4);
            int normalBytes = StreamUtil.readInt(in);
            readFully(in, normalBytes * 4, buf);
            out.normalBuffer = toFloatBuffer(buf, normalBytes * 4);
        }
    }

}
