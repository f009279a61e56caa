/*
 * Makes Music and Sound objects from asset files. newMusic prepares one MediaPlayer for each file,
 * and newSound loads the file into the one SoundPool shared by every Sound made here, which plays
 * at most 20 streams at once. Any failure returns null, as Audio requires.
 */
package com.ansangha.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ansangha.framework.Audio;
import com.ansangha.framework.Music;
import com.ansangha.framework.Sound;

/** Sounds go through one SoundPool, music through a MediaPlayer each; files come from the assets. */
public class AndroidAudio implements Audio {
    final AssetManager assets;
    final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20).build();

    public AndroidAudio(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Music newMusic(String file) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = assets.openFd(file)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            return new AndroidMusic(player);
        } catch (Exception e) {
            // The player that failed to prepare is released before returning null.
            player.release();
            return null;
        }
    }

    @Override
    public Sound newSound(String file) {
        try (AssetFileDescriptor fd = assets.openFd(file)) {
            // The id returned by load, at priority 1, is what AndroidSound plays and unloads.
            return new AndroidSound(soundPool, soundPool.load(fd, 1));
        } catch (Exception e) {
            return null;
        }
    }
}
