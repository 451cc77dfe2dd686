/*
 * Converts between strings and bytes in a named charset, with UTF-8 as the default.
 */
package jp.co.draratro.smarttrainer.platform.util;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class CharsetCodec {

    public static String bytesToString(byte[] bytes) {
        return bytesToString(bytes, "UTF-8");
    }

    public static String bytesToString(byte[] bytes, String charsetName) {
        // An unknown or malformed charset name is not caught here, so the exception from
        // Charset.forName reaches the caller.
        Charset charset = Charset.forName(charsetName);
        return new String(bytes, charset);
    }

    public static byte[] stringToBytes(String s) {
        return stringToBytes(s, "UTF-8");
    }

    public static byte[] stringToBytes(String s, String charsetName) {
        // Unlike bytesToString, this method logs a bad charset name and returns an empty array,
        // which cannot be told apart from the result of encoding an empty string.
        byte[] bytes = new byte[0];
        try {
            Charset charset = Charset.forName(charsetName);
            bytes = s.getBytes(charset);
        } catch (UnsupportedCharsetException e) {
            Logger2.logException(e);
        } catch (IllegalCharsetNameException e) {
            Logger2.logException(e);
        }
        return bytes;
    }

}
