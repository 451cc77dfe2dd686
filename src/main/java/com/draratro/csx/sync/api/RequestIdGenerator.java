/*
 * Produces request ids made of a prefix and an eight-digit zero-padded counter; the prefix is
 * built on the first call and reused afterwards.
 */
package com.draratro.csx.sync.api;

import android.annotation.SuppressLint;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class RequestIdGenerator {
	
	static String idPrefix = null;
	static long counter = 0;
	
	@SuppressLint("DefaultLocale")
	public static synchronized String nextRequestId() {
		// Prefix: first four MD5 bytes as hex, then four random UUID characters
		if (idPrefix==null) {
			StringBuilder builder = new StringBuilder();
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// The input is the fixed text "android_id", so the hex part is the same on every
				// run and only the UUID part varies.
				byte[] bytes = digest.digest("android_id".getBytes(Charset.forName("UTF-8")));
				for (int i=0; i<4; ++i)
					builder.append(String.format("%02X", bytes[i]));
			} catch (NoSuchAlgorithmException e) {
				// Keeps the hex part at eight characters when MD5 is unavailable.
				builder.append("00000000");
			}
			builder
				.append("_")
				.append(UUID.randomUUID().toString().substring(0, 4).toUpperCase())
				.append("_");
			idPrefix = builder.toString();
		}
		// Wraps at 99999999: the next call resets to 0 and returns 00000001, so the counter stays
		// eight digits.
		if (counter>=99999999)
			counter = 0;
		return String.format(idPrefix+"%08d",++counter);
	}
}
