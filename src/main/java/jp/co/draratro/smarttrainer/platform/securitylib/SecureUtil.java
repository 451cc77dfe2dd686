/*
 * Encrypts and decrypts byte arrays, UTF-8 strings and big-endian ints, longs and doubles to and
 * from Base64 text through native routines from a JNI library loaded when the class initializes.
 * Key state is a key, an IV and keyMaterial holding the IV bytes followed by the key bytes. setKey
 * derives them from a secret via the native Init and HMAC, and setKeys takes them directly. Until
 * one of them succeeds, the encrypt methods return null and the decrypt methods null or 0. Inputs
 * shorter than the 16-byte marker are padded with it before encryption, and the matching decrypt
 * methods strip it again.
 */
package jp.co.draratro.smarttrainer.platform.securitylib;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class SecureUtil {


    /**
     * IV bytes followed by key bytes; while null, every encrypt and decrypt method returns null or
     * 0.
     */
    private byte[] keyMaterial = null;
    private byte[] key = null;
    private byte[] iv = null;

    static {
        System.loadLibrary("key_jni");
    }
    protected static native int HMAC(byte[] text, byte[] key, byte[] target);
    protected static native int Init(int[] offsets, byte[] combined);
    protected static native int Encrypt(byte[] text, byte[] key, byte[] iv, byte[] out);
    protected static native int Decrypt(byte[] text, byte[] key, byte[] iv, byte[] out);

    private static final String SALT_TEXT = "JLd4hm8x9iBgEG0n";


    /**
     * Drops the first marker-length bytes without comparing them, undoing the front padding of
     * encryptRaw. Input of marker length or less gives null; a 20-byte decrypted int becomes its 4
     * value bytes.
     */
    private byte[] stripPrefix(byte[] text) {
        byte[] salt = SALT_TEXT.getBytes(Charset.forName("UTF-8"));
        if (text == null || text.length <= salt.length) {
            return null;
        }

        return Arrays.copyOfRange(text, salt.length, text.length);
    }


    /**
     * The 8 big-endian bytes are shorter than the marker, so encryptRaw prefixes it and 24 bytes
     * are encrypted.
     */
    public String encryptDouble(double value) {
        ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / Byte.SIZE);
        buffer.putDouble(value);
        return encryptToBase64(buffer.array());
    }


    /**
     * 4 bytes become 20 after encryptRaw prefixes the marker.
     */
    public String encryptInt(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        buffer.putInt(value);
        return encryptToBase64(buffer.array());
    }

    public String encryptLong(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        buffer.putLong(value);
        return encryptToBase64(buffer.array());
    }

    /**
     * Unlike encryptRaw, this appends a zero byte and the marker after short input, so decrypted
     * text can be cut at the first zero; for example 7 bytes become 7 + 1 + 16 = 24. Input of
     * marker length or more is encrypted unpadded. Returns null for null text or when no key is
     * set.
     */
    public String encryptPadded(byte[] text) {
        String ret = null;
        if (text == null || text.length < 0) {

        } else if (keyMaterial == null || key == null) {

        } else {

            int textLen = text.length;
            byte[] prefix = SALT_TEXT.getBytes(Charset.forName("UTF-8"));


            int prefixLen = prefix.length;

            byte[] withPrefix = null;

            if (textLen < prefixLen) {

                // Short input: append a zero byte and the marker after the text.
                int padLen = 1;
                byte[] padding = new byte[padLen];

                withPrefix = new byte[textLen + prefixLen + padding.length];

                System.arraycopy(text, 0, withPrefix, 0, textLen);


                System.arraycopy(padding, 0, withPrefix, textLen, padding.length);

                System.arraycopy(prefix, 0, withPrefix, textLen + padding.length, prefix.length);

            } else {

                withPrefix = new byte[textLen];

                System.arraycopy(text, 0, withPrefix, 0, textLen);
            }

            byte[] target = new byte[withPrefix.length];

            Encrypt(withPrefix, key, iv, target);

            ret = Base64.encodeToString(target, Base64.DEFAULT);
        }
        return ret;

    }


    /**
     * Init fills the 32-byte HMAC key, then the HMAC of the secret's UTF-8 bytes becomes
     * keyMaterial. A null secret or a non-zero HMAC status leaves keyMaterial null, which stops
     * encryption even if key and iv still hold earlier values.
     */
    public void setKey(String secret) {

        int[] offsetKey = new int[] {
            0, 0, 0, 0, 0
        };

        byte[] hmacKey = new byte[0x20];

        Init (offsetKey, hmacKey);

        if (secret == null){
            keyMaterial = null;
        } else {

            // Derive key (upper half) and IV (lower half) from the HMAC of the secret.
            keyMaterial = new byte[0x20];
            
            int status = HMAC(secret.getBytes(Charset.forName("UTF-8")), hmacKey, keyMaterial);

            if (status != 0) {
                keyMaterial = null;
            } else {

                key = Arrays.copyOfRange(keyMaterial, 0x10, keyMaterial.length);
                iv = Arrays.copyOfRange(keyMaterial, 0, 0x10);
            }
        }
    }



    /**
     * The arrays are stored as given, not copied; keyMaterial is rebuilt as vector then key, so
     * getIv reads the vector first.
     */
    public void setKeys(byte[] key, byte[] vector) {

        keyMaterial = new byte[key.length + vector.length];


        System.arraycopy(vector, 0, keyMaterial, 0, vector.length);

        System.arraycopy(key, 0, keyMaterial, vector.length, key.length);

        this.key = key;
        this.iv = vector;

    }


    public byte[] getKeyMaterial() {
        return keyMaterial;
    }


    public String encryptString(String str) {
        if (str == null) {
            return null;
        }

        byte[] plainBytes = 
                str.getBytes(Charset.forName("UTF-8"));

        return encryptToBase64(plainBytes);
    }



    /**
     * Base64.DEFAULT output may contain line breaks; decryptBase64 decodes with the same flag.
     */
    public String encryptToBase64(byte[] text) {
        byte[] enc = encryptRaw(text);

        if (enc != null) {
            return Base64.encodeToString(enc, Base64.DEFAULT);
        }
        return null;
    }


    /**
     * Copies the first 16 bytes of keyMaterial, which are the IV from setKey or the vector from
     * setKeys; null when no key material is set.
     */
    public byte[] getIv() {

        byte[] ret = null;

        if (keyMaterial != null) {
            ret = Arrays.copyOfRange(keyMaterial, 0, 0x10);
        }

        return ret;
    }


    /**
     * Returns the raw decrypted bytes with any marker still present. Null for null or empty text,
     * when no key is set, or when Base64 decoding rejects the text, which is logged.
     */
    public byte[] decryptBase64(String texte) {
        byte[] ret = null;

        if (texte == null || texte.isEmpty()) {
            return ret;
        }

        try {

        
            if (keyMaterial == null || key == null) {

            } else {

                byte[] pre = Base64.decode(texte, Base64.DEFAULT);

                byte[] dec = new byte[pre.length];

                Decrypt(pre, key, iv, dec);

                ret = Arrays.copyOfRange(dec, 0, dec.length);
            }

        } catch (IllegalArgumentException ex) {
            Logger2.logException(ex);
        }

        return ret;
    }


    /**
     * Short input gets the marker in front, and the output buffer is sized to the padded length,
     * so 4 int bytes give 20 encrypted bytes. Longer input is encrypted at its own length.
     */
    public byte[] encryptRaw(byte[] text) {
        byte[] ret = null;
        if (text == null || text.length < 0) {

        } else if (keyMaterial == null || key == null) {

        } else {

            byte[] prefix = SALT_TEXT.getBytes(Charset.forName("UTF-8"));

            byte[] withPrefix = null;

            int textLen = text.length;
            int prefixLen = prefix.length;

            if (textLen < prefixLen) {

                // Short input: put the marker in front of the text.
                withPrefix = new byte[textLen + prefixLen];


                System.arraycopy(prefix, 0, withPrefix, 0, prefix.length);
                System.arraycopy(text, 0, withPrefix, prefix.length, textLen);

                textLen += prefixLen;

            } else {

                withPrefix = new byte[textLen];

                System.arraycopy(text, 0, withPrefix, 0, textLen);
            }

            ret = new byte[textLen];

            Encrypt(withPrefix, key, iv, ret);               
        }

        return ret;
    }


    /**
     * Removes every occurrence of the marker wherever it lies, which covers both the front padding
     * of encryptRaw and the trailing padding of encryptPadded. The zero byte that encryptPadded
     * adds stays in the result.
     */
    public String decryptString(String text) {

        String ret = null;
        byte[] plainBytes = decryptBase64(text);

        if (plainBytes != null) {

            ret = new String(plainBytes, Charset.forName("UTF-8"));

            int prefixPlace = ret.indexOf(SALT_TEXT);
            if (prefixPlace >= 0) {
                ret = ret.replace(SALT_TEXT, "");
            }
        }

        return ret;
    }


    /**
     * Decrypts without Base64 and without removing any marker.
     */
    public byte[] decryptRaw(byte[] text) {
        byte[] ret = null;
        if (keyMaterial == null || key == null) {

        } else {

            byte[] dec = new byte[text.length];
            Decrypt(text, key, iv, dec);
            ret = Arrays.copyOfRange(dec, 0, dec.length);
        }
        return ret;
    }


    /**
     * Expects exactly 4 bytes after stripping, as encryptInt produces. Any other length, a missing
     * key or bad Base64 gives 0, which looks the same as an encrypted 0.
     */
    public int decryptInt(String input) {

        int ret = 0;
        byte[] conv = stripPrefix(decryptBase64(input));

        if (conv == null || conv.length != Integer.SIZE / Byte.SIZE) {

        } else {

            ByteBuffer buffer = ByteBuffer.wrap(conv, 
                    conv.length - Integer.SIZE / Byte.SIZE, Integer.SIZE / Byte.SIZE);

            ret = buffer.getInt();
        }
        return ret;
    }

    /**
     * Same checks as decryptInt, with an 8-byte length.
     */
    public double decryptDouble(String input) {

        double ret = 0;
        byte[] conv = stripPrefix(decryptBase64(input));

        if (conv == null || conv.length != Double.SIZE / Byte.SIZE) {

        } else {

            ByteBuffer buffer =
                    ByteBuffer.wrap(
                            conv,
                            conv.length - Double.SIZE / Byte.SIZE,
                            Double.SIZE / Byte.SIZE);

            ret = buffer.getDouble();
        }
        return ret;
    }


    /**
     * Same checks as decryptInt, with an 8-byte length.
     */
    public long decryptLong(String input) {

        long ret = 0l;
        byte[] conv = stripPrefix(decryptBase64(input));

        if (conv == null || conv.length != Long.SIZE / Byte.SIZE) {

        } else {

            ByteBuffer buffer =
                    ByteBuffer.wrap(conv, conv.length - Long.SIZE / Byte.SIZE, Long.SIZE / Byte.SIZE);

            ret = buffer.getLong();
        }
        return ret;
    }
}
