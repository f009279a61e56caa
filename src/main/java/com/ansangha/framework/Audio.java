package com.ansangha.framework;

/**
 * Both return null when the file cannot be loaded.
 */
public interface Audio {
    Music newMusic(String file);

    Sound newSound(String file);
}
