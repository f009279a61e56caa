/*
 * Opens a named file as a stream the caller must close.
 */
package com.ansangha.framework;

import java.io.IOException;
import java.io.InputStream;

public interface FileIO {
    InputStream readFile(String file) throws IOException;
}
