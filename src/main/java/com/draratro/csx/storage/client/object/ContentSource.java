package com.draratro.csx.storage.client.object;

import java.io.InputStream;

/**
 * This interface specifies one stream, providing InputStream.
 *
 */
public interface ContentSource {

  /**
   * Length of the content.
   * @return the length of the content.
   */
    long length();

    /**
     * Open input stream to read the content.
     * @return the readable stream.
     */
    InputStream openInput();
}
