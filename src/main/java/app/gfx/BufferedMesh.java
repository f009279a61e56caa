/*
 * Puts a mesh's vertices in a GL11 buffer object. setVertices refills the client copy through Mesh
 * and then calls reload(), which generates a buffer name, uploads the floats with GL_STATIC_DRAW
 * and unbinds it. begin() binds that buffer, so each pointer call takes a byte offset into it
 * instead of a client address. end() turns the arrays off through Mesh and then unbinds, so
 * client-array meshes drawn later do not read from the buffer. The casts to GL11 need a context
 * that supports it.
 */
package app.gfx;

import com.ansangha.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL11;

/**
 * A mesh kept in a vertex buffer object (GL11); reload() makes the buffer again from the copy kept
 * in client memory.
 */
public class BufferedMesh extends Mesh {
    int bufferId;

    public BufferedMesh(GLGraphics glGraphics, int maxVertices, int maxIndices, boolean hasColor, boolean hasTexCoords, boolean hasNormals) {
        super(glGraphics, maxVertices, maxIndices, hasColor, hasTexCoords, hasNormals);
    }

    @Override
    public void setVertices(float[] vertices, int offset, int length) {
        super.setVertices(vertices, offset, length);
        reload();
    }

    @Override
    public void reload() {
        GL11 gl = (GL11) glGraphics.getGL();
        int[] ids = new int[1];
        gl.glGenBuffers(1, ids, 0);
        bufferId = ids[0];
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
        // After flip(), limit() is the number of floats written; times 4 bytes per float, 54
        // floats upload 216 bytes.
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, vertices.limit() * 4, vertices, GL11.GL_STATIC_DRAW);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void begin() {
        GL11 gl = (GL11) glGraphics.getGL();
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL11.GL_FLOAT, vertexSize, 0);
        if (hasColor) {
            gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL11.GL_FLOAT, vertexSize, 12);
        }
        if (hasTexCoords) {
            gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            // Byte offset of u and v: 12 after x, y, z, or 28 when 16 bytes of colour come first.
            gl.glTexCoordPointer(2, GL11.GL_FLOAT, vertexSize, hasColor ? 28 : 12);
        }
        if (hasNormals) {
            gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
            // Normals are the last three floats of a vertex, so they start 12 bytes before its
            // end.
            gl.glNormalPointer(GL11.GL_FLOAT, vertexSize, vertexSize - 12);
        }
    }

    @Override
    public void end() {
        super.end();
        ((GL11) glGraphics.getGL()).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }
}
