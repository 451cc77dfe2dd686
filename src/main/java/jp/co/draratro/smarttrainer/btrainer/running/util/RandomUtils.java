/*
 * Fills an array of the given size with SecureRandom bytes seeded from SeedReader, or returns null
 * when no seed could be read.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.security.SecureRandom;

/**
 * SecureRandomを使用したRandomクラス.
 *
 */
public class RandomUtils {

    public static byte[] generateRandomBytes(int size) {
        byte[] bytes = new byte[size];
        byte[] seed = null;

        if((seed = SeedReader.readUrandomSeed()) == null) {
            bytes = null;
        } else {
            SecureRandom random = new SecureRandom(seed);
            random.nextBytes(bytes);
        }
        return bytes;
    }
}
