/*
 * Controls one music track: playback, looping, volume and release.
 */
package com.ansangha.framework;

public interface Music {
    void play();

    void pause();

    void stop();

    void setLooping(boolean looping);

    void setVolume(float volume);

    void dispose();
}
