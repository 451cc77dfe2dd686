package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import java.util.Arrays;

import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.securitylib.TaggedCipher;

/**
 * Repeats HeartRateSamples whose value is encrypted with one cipher held by each instance.
 */
public class EncryptedSeries extends TimelineSeries<HeartRateSample> {
    private TaggedCipher cipher = new TaggedCipher(null);

    {
        // The instance initializer sets both 16-byte keys before any method can use the cipher.
        cipher.setKeys(zeroBytes(16), zeroBytes(16));
    }

    private byte[] zeroBytes(int num) {
        byte[] result = new byte[num];
        Arrays.fill(result, (byte)0);
        return result;
    }

    /**
     * Encrypts a block of zero bytes with zero-filled keys.
     * @return Encrypted token
     */
    public String newEncryptedToken() {
        // A new SecureUtil is built on each call, with the same keys as the cipher.
        SecureUtil util = new SecureUtil();
        util.setKeys(zeroBytes(16), zeroBytes(16));
        return util.encryptToBase64(zeroBytes(16));
    }

    /**
     * @param value Value to encrypt
     * @return Value encrypted
     */
    public String encryptDouble(double value) {
        return cipher.encryptDouble(value);
    }

    /**
     * @param value Value to encrypt
     * @return Encrypted
     */
    public String encryptLong(long value) {
        return cipher.encryptLong(value);
    }

    @Override
    protected HeartRateSample copyWithTime(long time, HeartRateSample hrs) {
        // What gets encrypted is the original heart rate. The heart rate is also copied over,
        // while the timestamp takes the new time.
        String encrypted = cipher.encryptLong(hrs.getHeartRate());
        HeartRateSample encSample = new HeartRateSample(time, encrypted);
        encSample.setHeartRate(hrs.getHeartRate());
        return encSample;
    }
}
