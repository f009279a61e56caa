package com.ansangha.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GLGraphics {
    final GLSurfaceView glView;
    GL10 gl;
    int width, height;
    /** True when meshes go into vertex buffer objects (needs GL11). */
    public boolean useVBO;

    GLGraphics(GLSurfaceView glView) {
        this.glView = glView;
    }

    public GL10 getGL() {
        return gl;
    }

    /** The surface size once known, else the view's. */
    public int getWidth() {
        return width > 0 ? width : glView.getWidth();
    }

    public int getHeight() {
        return height > 0 ? height : glView.getHeight();
    }
}
