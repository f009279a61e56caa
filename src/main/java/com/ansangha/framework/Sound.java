/*
 * One sound effect, played at a volume, paused, or released.
 */
package com.ansangha.framework;

public interface Sound {
    void play(float volume);

    void pause();

    void dispose();
}
