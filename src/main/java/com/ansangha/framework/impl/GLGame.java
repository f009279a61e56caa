package com.ansangha.framework.impl;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import com.ansangha.framework.Audio;
import com.ansangha.framework.FileIO;
import com.ansangha.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity base: owns the GL view, graphics, audio, files and the current screen, which the
 * renderer thread updates and presents once per frame.
 */
public abstract class GLGame extends Activity implements GLSurfaceView.Renderer, RenderContext {
    public GLSurfaceView glView;
    GLGraphics glGraphics;
    Audio audio;
    FileIO fileIO;
    Screen screen;
    long startTime;
    /** Frame time in seconds used instead of the clock when non-zero (hosts and tests). */
    public float fixedDeltaTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        setContentView(glView);
        glGraphics = new GLGraphics(glView);
        fileIO = new AndroidFileIO(getAssets());
        audio = new AndroidAudio(getAssets());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /** The start screen is made on the first surface, after the subclass's onCreate has run. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glGraphics.gl = gl;
        if (screen == null) screen = getStartScreen();
        startTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glGraphics.width = width;
        glGraphics.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.nanoTime();
        float deltaTime = fixedDeltaTime != 0 ? fixedDeltaTime : (now - startTime) / 1000000000.0f;
        startTime = now;
        if (screen == null) return;
        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    @Override
    public void onPause() {
        if (screen != null) screen.pause();
        glView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        if (screen != null) screen.resume();
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    public Audio getAudio() {
        return audio;
    }

    public FileIO getFileIO() {
        return fileIO;
    }

    public abstract Screen getStartScreen();

    /** Hides the status and navigation bars until the user swipes them in. */
    public void SetImmersiveUI() {
        glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
