/*
 * Plays one SoundPool sound once, at the same left and right volume and normal rate. It keeps the
 * last stream id so that pause() acts on it.
 */
package com.ansangha.framework.impl;

import android.media.SoundPool;

import com.ansangha.framework.Sound;

/** Remembers its last stream so pause() stops what it is playing. */
public class AndroidSound implements Sound {
    final SoundPool soundPool;
    final int soundId;
    int streamId;

    AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void play(float volume) {
        streamId = soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    @Override
    public void pause() {
        // A stream id of 0 means nothing was played yet or the last play failed.
        if (streamId != 0) soundPool.pause(streamId);
    }

    @Override
    public void dispose() {
        soundPool.unload(soundId);
    }
}
