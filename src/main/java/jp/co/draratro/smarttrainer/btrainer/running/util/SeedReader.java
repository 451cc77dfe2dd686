/*
 * Reads 32 bytes from /dev/urandom with a single read call and returns that buffer as a seed.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class SeedReader {

    public static byte[] readUrandomSeed() {
        byte[] result = null;
        int readSize;
        byte[] buffer = new byte[32];
        FileInputStream is = null;

        try {
            is = new FileInputStream(new File("/dev/urandom"));
            // A short read, an IOException or a failing close each yields null. The return inside
            // finally discards any result already chosen.
            if((readSize = is.read(buffer, 0, buffer.length)) != buffer.length) {
                result = null;
            }
            else {
                result = buffer;
            }
        } catch (IOException exception) {
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    // クローズに失敗した場合は例外を破棄してnullを返す
                    return null;
                }
            }
        }
        return result;
    }
}
