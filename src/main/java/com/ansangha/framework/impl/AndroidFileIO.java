/*
 * Opens asset files as streams for FileIO; the caller closes each stream.
 */
package com.ansangha.framework.impl;

import android.content.res.AssetManager;

import com.ansangha.framework.FileIO;

import java.io.IOException;
import java.io.InputStream;

/** Reads files from the app's assets. */
public class AndroidFileIO implements FileIO {
    final AssetManager assets;

    public AndroidFileIO(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream readFile(String file) throws IOException {
        // A missing asset throws IOException to the caller.
        return assets.open(file);
    }
}
