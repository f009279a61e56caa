/*
 * Stores vertices in a direct, native-order FloatBuffer sized for maxVertices and draws them as
 * GL10 client-side arrays. Callers fill it with setVertices and then call begin, draw and end in
 * that order. begin aims each enabled attribute at the one shared buffer by moving the buffer's
 * position before each pointer call, and end turns off the same arrays. vertexSize is the stride
 * in bytes and is used for every attribute.
 */
package app.gfx;

import com.ansangha.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unindexed triangles in a vertex array. Each vertex is x, y, z, then r, g, b, a if hasColor, then
 * u, v if hasTexCoords, then nx, ny, nz if hasNormals. maxIndices is unused (always 0).
 */
public class Mesh {
    final GLGraphics glGraphics;
    final boolean hasColor, hasTexCoords, hasNormals;
    final int vertexSize;
    final FloatBuffer vertices;
    int numVertices;

    public Mesh(GLGraphics glGraphics, int maxVertices, int maxIndices, boolean hasColor, boolean hasTexCoords, boolean hasNormals) {
        this.glGraphics = glGraphics;
        this.hasColor = hasColor;
        this.hasTexCoords = hasTexCoords;
        this.hasNormals = hasNormals;
        // Floats per vertex times 4 bytes; colour plus texture coordinates gives (3 + 4 + 2) * 4 =
        // 36.
        this.vertexSize = (3 + (hasColor ? 4 : 0) + (hasTexCoords ? 2 : 0) + (hasNormals ? 3 : 0)) * 4;
        // Direct and in native order because GL reads this memory itself when drawing.
        this.vertices = ByteBuffer.allocateDirect(maxVertices * vertexSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setVertices(float[] vertices, int offset, int length) {
        this.vertices.clear();
        this.vertices.put(vertices, offset, length);
        // flip() sets the limit to the number of floats written, which BufferedMesh uses as the
        // upload size.
        this.vertices.flip();
        // length counts floats, so 54 floats of 36-byte vertices give 54 * 4 / 36 = 6 vertices.
        numVertices = length * 4 / vertexSize;
    }

    public void begin() {
        GL10 gl = glGraphics.getGL();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        vertices.position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, vertexSize, vertices);
        if (hasColor) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            // Positions count floats, not bytes: 3 skips x, y, z, and 7 skips those plus r, g, b,
            // a. Each pointer starts wherever the position is at the moment of the call.
            vertices.position(3);
            gl.glColorPointer(4, GL10.GL_FLOAT, vertexSize, vertices);
        }
        if (hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            vertices.position(hasColor ? 7 : 3);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexSize, vertices);
        }
        if (hasNormals) {
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            // Normals are the last three floats of a vertex, so they start at the float count
            // minus 3.
            vertices.position(vertexSize / 4 - 3);
            gl.glNormalPointer(GL10.GL_FLOAT, vertexSize, vertices);
        }
    }

    public void draw() {
        glGraphics.getGL().glDrawArrays(GL10.GL_TRIANGLES, 0, numVertices);
    }

    public void end() {
        GL10 gl = glGraphics.getGL();
        if (hasColor) gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        if (hasTexCoords) gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        if (hasNormals) gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /** Vertex arrays live in client memory, so a new context needs nothing. */
    public void reload() {
    }
}
