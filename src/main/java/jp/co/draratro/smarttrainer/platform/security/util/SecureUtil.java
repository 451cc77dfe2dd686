package jp.co.draratro.smarttrainer.platform.security.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 
 * A class to encrypt and decrypt the strings with the key
 * 
 **/

public class SecureUtil {

	static {
		 System.loadLibrary("key_jni");
	}

    protected static native int Init(int[] src, byte[] dst);

    protected static native int HMAC(byte[] text, byte[] key, byte[] result);

    protected static native int Encrypt(byte[] text, byte[] key, byte[] iv, byte[] result);

    protected static native int Decrypt(byte[] text, byte[] key, byte[] iv, byte[] result);
    
    
    /** Salt Text, 16byte */
    private static final String SALT_TEXT = "SALT_PLACEHOLDER";

	private byte[] combinedKey = null;

	private byte[] cipherKey = null;

	private byte[] cipherIv = null;

	/**
	 * Encrypt the string with key<br>
	 * 
	 * @param text
	 *            String to encrypt
	 * 
	 * @return encrypted result, null if failed
	 */
	public String encryptString(String text) {
		if (text == null) {
			return null;
		}
		byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
		return encryptWithPrefix(textBytes);
	}

	/**
	 * Encrypt integer
	 * 
	 * @param val
	 *            integer value
	 * @return Encrypted string. if failed, return null.
	 */
	public String encryptInt(int val) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(val);
		return encryptWithPrefix(buffer.array());
	}

	/**
	 * Encrypt the binary array with key<br>
	 * In this API, data shorter than the salt gets the salt added in front, then it is encrypted <br>
	 * 
	 * @param text
	 *            binary array to encrypt
	 * @return encrypted result, null if failed
	 * 
	 */
	public String encryptWithPrefix(byte[] text) {
		String retString = null;
		// Error check
		if (text == null || text.length < 0 || combinedKey == null
				|| cipherKey == null) {
			return null;
		}
		byte[] saltedText = null;
		byte[] cryptoBuf = null;
		int textLength = text.length;
		int saltLength = SALT_TEXT.getBytes(Charset.forName("UTF-8")).length;
		if (textLength < saltLength) {
			saltedText = new byte[textLength + saltLength];
			System.arraycopy(SALT_TEXT.getBytes(Charset.forName("UTF-8")), 0,
					saltedText, 0, saltLength);
			System.arraycopy(text, 0, saltedText, saltLength, textLength);
			textLength += saltLength;
		} else {
			saltedText = new byte[textLength];
			System.arraycopy(text, 0, saltedText, 0, textLength);
		}
		cryptoBuf = new byte[textLength];
		Encrypt(saltedText, cipherKey, cipherIv, cryptoBuf);
		retString = Base64.encodeToString(cryptoBuf, Base64.DEFAULT);

		return retString;
	}

	/**
	 * Encrypt the binary array with key<br>
	 * In this API, data shorter than the salt gets a zero byte and the salt added at last, then it is encrypted <br>
	 * 
	 * @param text
	 *            binary array to encrypt
	 * @return encrypted result, null if failed
	 * 
	 */
	public String encryptWithSuffix(byte[] text) {
		String retString = null;
		// Error check
		if (text == null || text.length < 0 || combinedKey == null
				|| cipherKey == null) {
			return null;
		}
		byte[] saltedText = null;
		byte[] cryptoBuf = null;
		int textLength = text.length;
		int saltLength = SALT_TEXT.getBytes(Charset.forName("UTF-8")).length;
		if (textLength < saltLength) {
			// add salt data at the tail
			byte padding[] = new byte[1];
			saltedText = new byte[textLength + saltLength + padding.length];
			System.arraycopy(text, 0, saltedText, 0, textLength);
			System.arraycopy(padding, 0, saltedText, textLength, padding.length);
			textLength += padding.length;
			System.arraycopy(SALT_TEXT.getBytes(Charset.forName("UTF-8")), 0,
					saltedText, textLength, saltLength);
			textLength += saltLength;
		} else {
			saltedText = new byte[textLength];
			System.arraycopy(text, 0, saltedText, 0, textLength);
		}
		cryptoBuf = new byte[textLength];
		Encrypt(saltedText, cipherKey, cipherIv, cryptoBuf);
		retString = Base64.encodeToString(cryptoBuf, Base64.DEFAULT);

		return retString;
	}

	/**
	 * Initialize the key and iv from the unique ID
	 * 
	 * @param ID
	 *            unique ID
	 * 
	 */
	public void initKey(String ID) {
		int valList[] = { 5, 12, 39, 999, 511 };
		byte hashVal[] = new byte[32];
		Init(valList, hashVal);
		if (ID != null) {
			combinedKey = new byte[32];
			int ret = HMAC(ID.getBytes(Charset.forName("UTF-8")), hashVal,
					combinedKey);
			if (ret == 0) {
				cipherKey = Arrays.copyOfRange(combinedKey, 16, 32);
				cipherIv = Arrays.copyOfRange(combinedKey, 0, 16);
			}
			else {
				combinedKey = null;
			}
		}
		else {
			combinedKey = null;
		}
	}


	/**
	 * Set the key and iv data from the external<br>
	 * and create the combined key<br>
	 * 
	 * @param key The array of cryptographic key
	 * @param iv The array of iv
	 * 
	 */
	public void setKeys(byte[] key,byte[] iv) {
		combinedKey = new byte[key.length + iv.length];
		System.arraycopy(iv, 0, combinedKey, 0, iv.length);
		System.arraycopy(key, 0, combinedKey, iv.length, key.length);
		cipherKey = key;
		cipherIv = iv;
	}


	
	/**
	 * Get the combined key<br>
	 * 
	 * @return Combined key
	 * 
	 */
	public byte[] getCombinedKey() {
		return combinedKey;
	}

	/**
	 * Get the first 16 bytes of the combined key, null if no key is set
	 */
	public byte[] getKeyHead() {
		byte[] retKey = null;
		if (combinedKey != null) {
			retKey = Arrays.copyOfRange(combinedKey, 0, 16);
		}
		return retKey;
	}

	/**
	 * Decrypt the character string encryted <br>
	 * 
	 * @param inputString
	 *            the character string encrypted
	 * @return The array of decrypted binary
	 * 
	 */
	public byte[] decryptToBytes(String inputString) {
		byte[] retValue = null;

		if (inputString == null || inputString.isEmpty() || combinedKey == null
				|| cipherKey == null) {
			// Error check
			return null;
		}

		// decrypt
		byte[] decodedBuf = Base64.decode(inputString, Base64.DEFAULT);
		int decodedLen = decodedBuf.length;
		byte[] decryptedBuf = new byte[decodedLen];
		Decrypt(decodedBuf, cipherKey, cipherIv, decryptedBuf);
		int realLen = decodedLen;
		byte[] realBuf = Arrays.copyOfRange(decryptedBuf, 0, realLen);

		retValue = realBuf;

		return retValue;
	}

	/**
	 * Decrypt the character string encryted <br>
	 * 
	 * @param inputString
	 *            the character string encrypted
	 * @return The decrypted character string, null if failed, decrypted
	 *         character string if success.
	 * 
	 */
	public String decryptToString(String inputString) {
		String retStr = null;
		byte[] retValue = null;
		retValue = decryptToBytes(inputString);
		if (retValue != null) {
			retStr = new String(retValue, Charset.forName("UTF-8"));
			if (retStr.indexOf(SALT_TEXT) >= 0) {
				retStr = retStr.replace(SALT_TEXT, "");
			}
		}
		return retStr;
	}

	private byte[] stripSalt(byte[] inputBuf) {
		byte[] retValue = null;
		int saltLength = SALT_TEXT.getBytes(Charset.forName("UTF-8")).length;
		if (inputBuf != null && inputBuf.length > saltLength) {
			retValue = Arrays.copyOfRange(inputBuf, saltLength,
					inputBuf.length);
		}
		return retValue;

	}

	/**
	 * Decrypt the integer
	 * 
	 * @param inputString
	 *            the character string encrypted
	 * @return The decrypted integer
	 * 
	 */
	public int decryptInt(String inputString) {
		byte[] decryptedBytes = decryptToBytes(inputString);
		// strip salt
		decryptedBytes = stripSalt(decryptedBytes);
		int retVal = 0;
		if (decryptedBytes != null && decryptedBytes.length == 4) {
			retVal = ByteBuffer.wrap(decryptedBytes,
					(decryptedBytes.length - 4), 4).getInt();
		}
		return retVal;
	}
	
	/**
	 * Decrypt the double
	 * 
	 * @param inputString
	 *            the character string encrypted
	 * @return The decrypted double
	 * 
	 */
	public double decryptDouble(String inputString) {
		byte[] decryptedBytes = decryptToBytes(inputString);
		// strip salt
		decryptedBytes = stripSalt(decryptedBytes);
		double retVal = 0;
		if (decryptedBytes != null && decryptedBytes.length == 8) {
			retVal = ByteBuffer.wrap(decryptedBytes,
					(decryptedBytes.length - 8), 8).getDouble();
		}
		return retVal;
	}
	
	/**
	 * Encrypt double
	 */
	public String encryptDouble(double val) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putDouble(val);
		return encryptWithPrefix(buffer.array());
	}

	/**
	 * Decrypt the long
	 * 
	 * @param inputString
	 *            the character string encrypted
	 * @return The decrypted long
	 * 
	 */
	public long decryptLong(String inputString) {
		byte[] decryptedBytes = decryptToBytes(inputString);
		// strip salt
		decryptedBytes = stripSalt(decryptedBytes);
		long retVal = 0;
		if (decryptedBytes != null && decryptedBytes.length == 8) {
			retVal = ByteBuffer.wrap(decryptedBytes,
					(decryptedBytes.length - 8), 8).getLong();
		}
		return retVal;
	}

	/**
	 * Encrypt long<br />
	 * 
	 * @param l a long value which will be encrypted.
	 * @return Encrypted string. if failed, return null.
	 */
	public String encryptLong(long l) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(l);
		return encryptWithPrefix(buffer.array());
	}

}
