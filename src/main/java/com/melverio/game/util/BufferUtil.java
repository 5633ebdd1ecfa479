package com.melverio.game.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtil {

  /** Converts the given byte array into an int. */
  public static int readInt(final byte[] value) {
    return ((value[0] & 0xFF) << 24) + ((value[1] & 0xFF) << 16) +
        ((value[2] & 0xFF) << 8) + ((value[3] & 0xFF));
  }

  /**
   * Allocates a direct, native-ordered, FloatBuffer.
   * 
   * @param nbElements
   *            the required number of elements in the buffer.
   * @return the allocated buffer.
   */
  public static FloatBuffer allocateFloatBuffer(int nbElements) {
    // Four bytes per float; direct buffers are needed for OpenGL pointers.
    ByteBuffer bb = ByteBuffer.allocateDirect(nbElements * 4);
    bb.order(ByteOrder.nativeOrder());
    return bb.asFloatBuffer();
  }

  public static FloatBuffer asNativeFloatBuffer(ByteBuffer buffer) {
    buffer.order(ByteOrder.nativeOrder());
    return buffer.asFloatBuffer();
  }

  /**
   * Most significant byte first; needs four bytes from offset.
   */
  public static void writeIntBigEndian(int value, byte[] buffer, int offset) {
    buffer[offset] = (byte) (value >> 24);
    buffer[offset + 1] = (byte) (value >> 16);
    buffer[offset + 2] = (byte) (value >> 8);
    buffer[offset + 3] = (byte) (value);
  }

  /**
   * Returns a native-ordered byte array holding the contents of the source
   * array.
   */
  public static byte[] toBytes(final float[] floats) {
    return floatsToBytes(floats, 0, floats.length);    
  }
  
  /**
   * Packs count floats starting at offset into a byte array in native order, four bytes each, so
   * it matches native-ordered buffers.
   */
  public static byte[] floatsToBytes(final float[] floats, int offset, int count) {
    byte[] buffer = new byte[count * 4];
    ByteOrder order = ByteOrder.nativeOrder();
    int pos = 0;
    int max = offset + count;
    if (order == ByteOrder.BIG_ENDIAN) {
      for (int i = offset; i < max; i++) {
        writeIntBigEndian(Float.floatToIntBits(floats[i]), buffer, pos);
        pos += 4;
      }
    } else {
      for (int i = offset; i < max; i++) {
        writeIntLittleEndian(Float.floatToIntBits(floats[i]), buffer, pos);
        pos += 4;
      }
    }

    return buffer;
  }

  /**
   * Allocates a direct, native-ordered, ShortBuffer.
   * 
   * @param nbElements
   *            the required number of elements in the buffer.
   * @return the allocated buffer.
   */
  public static ShortBuffer allocateShortBuffer(int nbElements) {
    // Two bytes per short.
    ByteBuffer bb = ByteBuffer.allocateDirect(nbElements * 2);
    bb.order(ByteOrder.nativeOrder());
    return bb.asShortBuffer();
  }

  public static ShortBuffer asNativeShortBuffer(ByteBuffer buffer) {
    buffer.order(ByteOrder.nativeOrder());
    return buffer.asShortBuffer();
  }

  /**
   * Least significant byte first; the reverse layout of writeIntBigEndian.
   */
  public static void writeIntLittleEndian(int value, byte[] buffer, int offset) {
    buffer[offset + 3] = (byte) (value >> 24);
    buffer[offset + 2] = (byte) (value >> 16);
    buffer[offset + 1] = (byte) (value >> 8);
    buffer[offset] = (byte) (value);
  }

  /**
   * Allocates a direct, native-ordered, ByteBuffer.
   * 
   * @param size
   *            the required capacity of the buffer.
   * @return the allocated buffer.
   */
  public static ByteBuffer allocateByteBuffer(int size) {
    ByteBuffer texture = ByteBuffer.allocateDirect(size);
    texture.order(ByteOrder.nativeOrder());
    return texture;
  }

}
