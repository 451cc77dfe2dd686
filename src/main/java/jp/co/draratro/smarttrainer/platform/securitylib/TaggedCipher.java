/*
 * Encrypts numbers and strings as tagged text. The value's decimal or UTF-8 text is prefixed with
 * TAG and encrypted through SecureUtil.encryptPadded. Decryption checks for TAG and reads the text
 * after it up to the first zero character. setKey keys a temporary SecureUtil from the constructor
 * secret, uses it to decrypt the given key text, and installs that key with the temporary IV.
 * Failed decryption yields 0 or "0".
 */
package jp.co.draratro.smarttrainer.platform.securitylib;

import java.nio.charset.Charset;
import java.util.Arrays;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class TaggedCipher {

    private SecureUtil util = new SecureUtil();
    private String secret = null;
    private static final String TAG = "SMASH";

    public TaggedCipher(String secret){
        this.secret = secret;
    }

    /**
     * Returns "0" when the text lacks TAG. Otherwise it returns the characters after TAG up to the
     * zero byte that encryptPadded appends, or to the end when the input was long enough to go
     * unpadded.
     */
    private String decodeTag(byte[] text) {
        String ret = "0";
        String str = new String(text, Charset.forName("UTF-8"));

        if (!str.startsWith(TAG)) {

        } else {

            // The payload ends at the first zero character, if any.
            byte[] arr = { 00 };
            String dlmtr = new String(arr, Charset.forName("UTF-8"));

            int delim = str.indexOf(dlmtr);

            if (delim < 0) {
                ret = str.substring(TAG.length());

            } else {

                ret = str.substring(TAG.length(), str.indexOf(dlmtr));
            }
        }
        return ret;
    }


    private byte[] decryptBytes(String input) {

        return util.decryptBase64(input);
    }



    public String encryptDouble(double value) {
        return encryptTagged(String.valueOf(value).getBytes(Charset.forName("UTF-8")));
    }

    public String encryptInt(int value) {
        return encryptTagged(String.valueOf(value).getBytes(Charset.forName("UTF-8")));
    }


    public String encryptLong(long value) {
        return encryptTagged(String.valueOf(value).getBytes(Charset.forName("UTF-8")));
    }



    /**
     * Example: encryptInt(42) gives TAG plus "42", 7 bytes, which encryptPadded extends with a
     * zero byte and the marker to 24. Decrypting and cutting at the zero yields "42" again.
     */
    public String encryptTagged(byte[] text) {
        String ret = null;
        if (text == null || text.length < 0) {

        } else {

            byte[] prefix = TAG.getBytes(Charset.forName("UTF-8"));

            int textLen = text.length;
            int prefixLen = prefix.length;

            byte[] appended = new byte[prefixLen + textLen];

            System.arraycopy(TAG.getBytes(Charset.forName("UTF-8")), 0, appended, 0, prefixLen);


            System.arraycopy(text, 0, appended, prefixLen, textLen);


            ret = util.encryptPadded(appended);
        }
        return ret;
    }


    /**
     * The key text is itself encrypted under the secret, and the IV comes from the secret's
     * derived material, not from the key text.
     */
    public void setKey(String keytext) {

        SecureUtil inner = new SecureUtil();
        inner.setKey(secret);

        byte[] key = inner.decryptBase64(keytext);


        util.setKeys(key, inner.getIv());
    }


    public void setKeys(byte[] key, byte[] iv) {
        util.setKeys(key, iv);
    }


    public String encryptString(String input) {


        return encryptTagged(input.getBytes(Charset.forName("UTF-8")));
    }


    /**
     * Compares the first TAG-length bytes; Arrays.copyOfRange zero-fills past the end, so data
     * shorter than TAG never matches.
     */
    public boolean isTagged(byte[] data) {
        boolean ret = false;
        if (data != null) {

            byte[] head = Arrays.copyOfRange(data, 0, TAG.length());

            ret = Arrays.equals(TAG.getBytes(Charset.forName("UTF-8")), head);
        
        }
        return ret;
    }


    /**
     * True only when the text decrypts to non-empty plaintext starting with TAG.
     */
    public boolean isValid(String text) {
        boolean ret = false;

        if (text == null || text.isEmpty()) {

        } else {

            String plainText = util.decryptString(text);

            if (plainText == null || plainText.isEmpty()) {

            } else {
                ret = isTagged(plainText.getBytes(Charset.forName("UTF-8")));
            }
        }

        return ret;
    }


    /**
     * SecureUtil.decryptString removes the marker, and decodeTag cuts at the remaining zero byte.
     * An empty payload or a failed decryption gives "0".
     */
    public String decryptString(String input) {

        String ret = "0";

        String plainText = util.decryptString(input);

        if (plainText == null || plainText.isEmpty()) {

        } else {

            ret = decodeTag(plainText.getBytes(Charset.forName("UTF-8")));

            if (ret == null || ret.isEmpty()) {
                ret = "0";
            }
        }

        return ret;
    }

    /**
     * Uses the raw decrypted bytes with the trailing marker still in place; decodeTag's cut at the
     * zero byte drops it before parsing. A missing tag or unparsable text gives 0.
     */
    public int decryptInt(String text) {

        int ret = 0;
        
        byte[] decryptedBytes = decryptBytes(text);

        if (isTagged(decryptedBytes)) {

            try {
                ret = Integer.parseInt(decodeTag(decryptedBytes));

            } catch(NumberFormatException e) {
                Logger2.logException(e);
            }

        }
        return ret;
    }

    /**
     * Same path as decryptInt, parsing a double.
     */
    public double decryptDouble(String text) {

        double ret = 0;
        
        byte[] decryptedBytes = decryptBytes(text);

        if (isTagged(decryptedBytes)) {

            try {
                ret = Double.parseDouble(decodeTag(decryptedBytes));

            } catch(NumberFormatException e) {
                Logger2.logException(e);
            }

        }
        return ret;
    }
}
