/*
 * Holds a textured triangle mesh in direct buffers and draws it through the fixed-function GL10
 * pipeline, binding its texture before pointing GL at the coordinate and vertex buffers.
 */
package com.melverio.game.mesh;

import com.melverio.game.render.RenderContext;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 *<p><code>BufferedMesh()</code>
 *           &#8226; constructs a new buffered mesh </p>
 *
 *<p><code>{@link #draw(RenderContext renderContext)}</code>
 *           &#8226; draw the mesh on screen.</p>
 *
 */
public class BufferedMesh {
  protected int textureId = 0;
  protected ShortBuffer indexBuffer = null;
  protected FloatBuffer normalBuffer = null;
  protected FloatBuffer texCoordBuffer = null;
  protected FloatBuffer vertexBuffer = null;
  
  protected float[] vertices = null;
  protected float[] texCoords = null;
  protected short[] indices = null;

  protected short vertexCount = 0;
  protected int texCoordCount = 0;
  protected int indexCount = 0;

  protected boolean visible = true;
  protected int offset = 0;
  /**
   * Drawing the mesh on screen. 
   * @param renderContext The render context.
   */
  public void draw(RenderContext renderContext) {
    GL10 gl = renderContext.gl;
    renderContext.bindTexture(textureId);
    gl.glPushMatrix();
    // Texture coordinates are two floats per vertex and positions three, tightly packed with
    // stride 0.
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    // The index count is the buffer's capacity, so every slot of indexBuffer is drawn; TrailMesh
    // overrides draw to use only its filled indexCount.
    gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl.glPopMatrix();
  }

}
