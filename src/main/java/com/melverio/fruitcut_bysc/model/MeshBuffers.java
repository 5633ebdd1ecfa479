/*
 * Holds one mesh's direct buffers as filled by readMesh; when loaded is false, the buffers stay
 * null.
 */
package com.melverio.fruitcut_bysc.model;

import java.nio.ByteBuffer;

public class MeshBuffers {
    public ByteBuffer vertexBuffer;
    public boolean loaded = false;
    public ByteBuffer texCoordBuffer;
    public ByteBuffer normalBuffer;
    public int indexCount = 0;
    public ByteBuffer indexBuffer;
    public int textureId = -1;
}
