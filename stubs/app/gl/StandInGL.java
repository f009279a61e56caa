// Stands in for the device's OpenGL ES 1.1 renderer (GL10/GL11): answers glGetString, hands out
// texture and buffer ids, and draws nothing. Used by tests and the start example.
package app.gl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class StandInGL implements GL10, GL11 {
    /**
     * One counter serves both textures and buffers and never reuses an id, unlike OpenGL ES, where
     * each kind has its own names and deleted names can be handed out again.
     */
    int nextId = 1;

    public void glActiveTexture(int p0) { }
    public void glAlphaFunc(int p0, float p1) { }
    public void glAlphaFuncx(int p0, int p1) { }
    public void glBindBuffer(int p0, int p1) { }
    public void glBindTexture(int p0, int p1) { }
    public void glBlendFunc(int p0, int p1) { }
    public void glBufferData(int p0, int p1, Buffer p2, int p3) { }
    public void glBufferSubData(int p0, int p1, int p2, Buffer p3) { }
    public void glClear(int p0) { }
    public void glClearColor(float p0, float p1, float p2, float p3) { }
    public void glClearColorx(int p0, int p1, int p2, int p3) { }
    public void glClearDepthf(float p0) { }
    public void glClearDepthx(int p0) { }
    public void glClearStencil(int p0) { }
    public void glClientActiveTexture(int p0) { }
    public void glClipPlanef(int p0, FloatBuffer p1) { }
    public void glClipPlanef(int p0, float[] p1, int p2) { }
    public void glClipPlanex(int p0, IntBuffer p1) { }
    public void glClipPlanex(int p0, int[] p1, int p2) { }
    public void glColor4f(float p0, float p1, float p2, float p3) { }
    public void glColor4ub(byte p0, byte p1, byte p2, byte p3) { }
    public void glColor4x(int p0, int p1, int p2, int p3) { }
    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) { }
    public void glColorPointer(int p0, int p1, int p2, Buffer p3) { }
    public void glColorPointer(int p0, int p1, int p2, int p3) { }
    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) { }
    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { }
    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) { }
    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) { }
    public void glCullFace(int p0) { }
    public void glDeleteBuffers(int p0, IntBuffer p1) { }
    public void glDeleteBuffers(int p0, int[] p1, int p2) { }
    public void glDeleteTextures(int p0, IntBuffer p1) { }
    /**
     * Nothing is freed here, so glIsTexture still answers true for a deleted id; OpenGL ES stops
     * treating a deleted name as a texture.
     */
    public void glDeleteTextures(int p0, int[] p1, int p2) { }
    public void glDepthFunc(int p0) { }
    public void glDepthMask(boolean p0) { }
    public void glDepthRangef(float p0, float p1) { }
    public void glDepthRangex(int p0, int p1) { }
    public void glDisable(int p0) { }
    public void glDisableClientState(int p0) { }
    public void glDrawArrays(int p0, int p1, int p2) { }
    public void glDrawElements(int p0, int p1, int p2, Buffer p3) { }
    public void glDrawElements(int p0, int p1, int p2, int p3) { }
    public void glEnable(int p0) { }
    public void glEnableClientState(int p0) { }
    public void glFinish() { }
    public void glFlush() { }
    public void glFogf(int p0, float p1) { }
    public void glFogfv(int p0, FloatBuffer p1) { }
    public void glFogfv(int p0, float[] p1, int p2) { }
    public void glFogx(int p0, int p1) { }
    public void glFogxv(int p0, IntBuffer p1) { }
    public void glFogxv(int p0, int[] p1, int p2) { }
    public void glFrontFace(int p0) { }
    public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) { }
    public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) { }
    public void glGenBuffers(int p0, IntBuffer p1) { for (int i = 0; i < p0; i++) p1.put(p1.position() + i, nextId++); }
    public void glGenBuffers(int p0, int[] p1, int p2) { for (int i = 0; i < p0; i++) p1[p2 + i] = nextId++; }
    public void glGenTextures(int p0, IntBuffer p1) { for (int i = 0; i < p0; i++) p1.put(p1.position() + i, nextId++); }
    public void glGenTextures(int p0, int[] p1, int p2) { for (int i = 0; i < p0; i++) p1[p2 + i] = nextId++; }
    public void glGetBooleanv(int p0, IntBuffer p1) { }
    public void glGetBooleanv(int p0, boolean[] p1, int p2) { }
    public void glGetBufferParameteriv(int p0, int p1, IntBuffer p2) { }
    public void glGetBufferParameteriv(int p0, int p1, int[] p2, int p3) { }
    public void glGetClipPlanef(int p0, FloatBuffer p1) { }
    public void glGetClipPlanef(int p0, float[] p1, int p2) { }
    public void glGetClipPlanex(int p0, IntBuffer p1) { }
    public void glGetClipPlanex(int p0, int[] p1, int p2) { }
    /**
     * Always reports no error, even for calls that OpenGL ES would flag, such as an unknown enum.
     */
    public int glGetError() { return GL_NO_ERROR; }
    public void glGetFixedv(int p0, IntBuffer p1) { }
    public void glGetFixedv(int p0, int[] p1, int p2) { }
    public void glGetFloatv(int p0, FloatBuffer p1) { }
    public void glGetFloatv(int p0, float[] p1, int p2) { }
    /**
     * The array is left untouched, so callers read whatever it held before; OpenGL ES writes the
     * queried state, such as limits or the viewport.
     */
    public void glGetIntegerv(int p0, IntBuffer p1) { }
    public void glGetIntegerv(int p0, int[] p1, int p2) { }
    public void glGetLightfv(int p0, int p1, FloatBuffer p2) { }
    public void glGetLightfv(int p0, int p1, float[] p2, int p3) { }
    public void glGetLightxv(int p0, int p1, IntBuffer p2) { }
    public void glGetLightxv(int p0, int p1, int[] p2, int p3) { }
    public void glGetMaterialfv(int p0, int p1, FloatBuffer p2) { }
    public void glGetMaterialfv(int p0, int p1, float[] p2, int p3) { }
    public void glGetMaterialxv(int p0, int p1, IntBuffer p2) { }
    public void glGetMaterialxv(int p0, int p1, int[] p2, int p3) { }
    public void glGetPointerv(int p0, Buffer[] p1) { }
    public String glGetString(int p0) { return p0 == GL_VERSION ? "OpenGL ES 1.1" : p0 == GL_EXTENSIONS ? "" : p0 == GL_RENDERER ? "StandInGL" : "stand-in"; }
    public void glGetTexEnviv(int p0, int p1, IntBuffer p2) { }
    public void glGetTexEnviv(int p0, int p1, int[] p2, int p3) { }
    public void glGetTexEnvxv(int p0, int p1, IntBuffer p2) { }
    public void glGetTexEnvxv(int p0, int p1, int[] p2, int p3) { }
    public void glGetTexParameterfv(int p0, int p1, FloatBuffer p2) { }
    public void glGetTexParameterfv(int p0, int p1, float[] p2, int p3) { }
    public void glGetTexParameteriv(int p0, int p1, IntBuffer p2) { }
    public void glGetTexParameteriv(int p0, int p1, int[] p2, int p3) { }
    public void glGetTexParameterxv(int p0, int p1, IntBuffer p2) { }
    public void glGetTexParameterxv(int p0, int p1, int[] p2, int p3) { }
    public void glHint(int p0, int p1) { }
    /**
     * True for any id ever generated, of either kind, whether bound or not. OpenGL ES answers true
     * only once a name has been bound as a buffer and not deleted; glIsTexture below follows the
     * same rule here.
     */
    public boolean glIsBuffer(int p0) { return p0 > 0 && p0 < nextId; }
    /**
     * Always false, even right after glEnable; OpenGL ES reports the capability's current state.
     */
    public boolean glIsEnabled(int p0) { return false; }
    public boolean glIsTexture(int p0) { return p0 > 0 && p0 < nextId; }
    public void glLightModelf(int p0, float p1) { }
    public void glLightModelfv(int p0, FloatBuffer p1) { }
    public void glLightModelfv(int p0, float[] p1, int p2) { }
    public void glLightModelx(int p0, int p1) { }
    public void glLightModelxv(int p0, IntBuffer p1) { }
    public void glLightModelxv(int p0, int[] p1, int p2) { }
    public void glLightf(int p0, int p1, float p2) { }
    public void glLightfv(int p0, int p1, FloatBuffer p2) { }
    public void glLightfv(int p0, int p1, float[] p2, int p3) { }
    public void glLightx(int p0, int p1, int p2) { }
    public void glLightxv(int p0, int p1, IntBuffer p2) { }
    public void glLightxv(int p0, int p1, int[] p2, int p3) { }
    public void glLineWidth(float p0) { }
    public void glLineWidthx(int p0) { }
    public void glLoadIdentity() { }
    public void glLoadMatrixf(FloatBuffer p0) { }
    public void glLoadMatrixf(float[] p0, int p1) { }
    public void glLoadMatrixx(IntBuffer p0) { }
    public void glLoadMatrixx(int[] p0, int p1) { }
    public void glLogicOp(int p0) { }
    public void glMaterialf(int p0, int p1, float p2) { }
    public void glMaterialfv(int p0, int p1, FloatBuffer p2) { }
    public void glMaterialfv(int p0, int p1, float[] p2, int p3) { }
    public void glMaterialx(int p0, int p1, int p2) { }
    public void glMaterialxv(int p0, int p1, IntBuffer p2) { }
    public void glMaterialxv(int p0, int p1, int[] p2, int p3) { }
    public void glMatrixMode(int p0) { }
    public void glMultMatrixf(FloatBuffer p0) { }
    public void glMultMatrixf(float[] p0, int p1) { }
    public void glMultMatrixx(IntBuffer p0) { }
    public void glMultMatrixx(int[] p0, int p1) { }
    public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) { }
    public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) { }
    public void glNormal3f(float p0, float p1, float p2) { }
    public void glNormal3x(int p0, int p1, int p2) { }
    public void glNormalPointer(int p0, int p1, Buffer p2) { }
    public void glNormalPointer(int p0, int p1, int p2) { }
    public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) { }
    public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) { }
    public void glPixelStorei(int p0, int p1) { }
    public void glPointParameterf(int p0, float p1) { }
    public void glPointParameterfv(int p0, FloatBuffer p1) { }
    public void glPointParameterfv(int p0, float[] p1, int p2) { }
    public void glPointParameterx(int p0, int p1) { }
    public void glPointParameterxv(int p0, IntBuffer p1) { }
    public void glPointParameterxv(int p0, int[] p1, int p2) { }
    public void glPointSize(float p0) { }
    public void glPointSizePointerOES(int p0, int p1, Buffer p2) { }
    public void glPointSizex(int p0) { }
    public void glPolygonOffset(float p0, float p1) { }
    public void glPolygonOffsetx(int p0, int p1) { }
    public void glPopMatrix() { }
    public void glPushMatrix() { }
    /**
     * No pixels are written into the buffer, unlike OpenGL ES, which fills it from the
     * framebuffer.
     */
    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) { }
    public void glRotatef(float p0, float p1, float p2, float p3) { }
    public void glRotatex(int p0, int p1, int p2, int p3) { }
    public void glSampleCoverage(float p0, boolean p1) { }
    public void glSampleCoveragex(int p0, boolean p1) { }
    public void glScalef(float p0, float p1, float p2) { }
    public void glScalex(int p0, int p1, int p2) { }
    public void glScissor(int p0, int p1, int p2, int p3) { }
    public void glShadeModel(int p0) { }
    public void glStencilFunc(int p0, int p1, int p2) { }
    public void glStencilMask(int p0) { }
    public void glStencilOp(int p0, int p1, int p2) { }
    public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) { }
    public void glTexCoordPointer(int p0, int p1, int p2, int p3) { }
    public void glTexEnvf(int p0, int p1, float p2) { }
    public void glTexEnvfv(int p0, int p1, FloatBuffer p2) { }
    public void glTexEnvfv(int p0, int p1, float[] p2, int p3) { }
    public void glTexEnvi(int p0, int p1, int p2) { }
    public void glTexEnviv(int p0, int p1, IntBuffer p2) { }
    public void glTexEnviv(int p0, int p1, int[] p2, int p3) { }
    public void glTexEnvx(int p0, int p1, int p2) { }
    public void glTexEnvxv(int p0, int p1, IntBuffer p2) { }
    public void glTexEnvxv(int p0, int p1, int[] p2, int p3) { }
    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { }
    public void glTexParameterf(int p0, int p1, float p2) { }
    public void glTexParameterfv(int p0, int p1, FloatBuffer p2) { }
    public void glTexParameterfv(int p0, int p1, float[] p2, int p3) { }
    public void glTexParameteri(int p0, int p1, int p2) { }
    public void glTexParameteriv(int p0, int p1, IntBuffer p2) { }
    public void glTexParameteriv(int p0, int p1, int[] p2, int p3) { }
    public void glTexParameterx(int p0, int p1, int p2) { }
    public void glTexParameterxv(int p0, int p1, IntBuffer p2) { }
    public void glTexParameterxv(int p0, int p1, int[] p2, int p3) { }
    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { }
    public void glTranslatef(float p0, float p1, float p2) { }
    public void glTranslatex(int p0, int p1, int p2) { }
    public void glVertexPointer(int p0, int p1, int p2, Buffer p3) { }
    public void glVertexPointer(int p0, int p1, int p2, int p3) { }
    public void glViewport(int p0, int p1, int p2, int p3) { }
}
