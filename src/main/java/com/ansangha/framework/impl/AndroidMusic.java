/*
 * Wraps a MediaPlayer as Music and tracks whether it is prepared. stop() leaves it unprepared, so
 * the next play() prepares it first. A failed prepare or start is swallowed, and the flag stays
 * false so the next play() tries again.
 */
package com.ansangha.framework.impl;

import android.media.MediaPlayer;

import com.ansangha.framework.Music;

/** A prepared player; after stop() it is prepared again before the next play(). */
public class AndroidMusic implements Music {
    final MediaPlayer player;
    /**
     * Starts true because AndroidAudio hands over a player that is already prepared.
     */
    boolean prepared = true;

    AndroidMusic(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void play() {
        try {
            if (!prepared) player.prepare();
            prepared = true;
            player.start();
        } catch (Exception e) {
            prepared = false;
        }
    }

    @Override
    public void pause() {
        if (player.isPlaying()) player.pause();
    }

    @Override
    public void stop() {
        player.stop();
        prepared = false;
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    public void dispose() {
        player.release();
    }
}
