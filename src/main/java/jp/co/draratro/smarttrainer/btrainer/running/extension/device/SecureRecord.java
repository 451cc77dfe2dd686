/*
 * Builds a device profile from a running session, or from bytes that may be encrypted, and turns a
 * profile back into bytes. encrypt writes the profile's text, encrypted when a password is given.
 * The byte-array constructor reverses this with the same password and hands the decrypted text to
 * parseJson.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

/**
 * 暗号化して受け渡しできるプロファイルデータ。
 *
 */
public class SecureRecord extends DeviceProfile {
    
    /**
     * コンストラクタ。
     * 
     * @param session セッションレコード
     */
    public SecureRecord(RunningSession session) {
        // The three fixed arguments are defaults. A null session gives a null id and keeps all of
        // them.
        super(session != null ? Long.toString(session.getId()) : null,
              60.0F,
              160,
              50);
        
        // Only positive session values go through the setters, so a missing weight or a zero heart
        // rate keeps what the super constructor set.
        if (session != null) {
            Measurement weight = session.getWeight();
            if (weight != null && weight.getValue() > 0.0d) {
                setWeight((float)weight.getValue());
            }
            int maxHeartRate = session.getMaxHeartRate();
            if (maxHeartRate > 0) {
                setMaxHeartRate(maxHeartRate);
            }
            int restingHeartRate = session.getRestingHeartRate();
            if (restingHeartRate > 0) {
                setRestingHeartRate(restingHeartRate);
            }
        }
    }
    
    public SecureRecord(byte[] data, String password) {
        // If either argument is null, nothing is parsed and the profile keeps the state left by
        // the no-argument super constructor.
        if (data != null && password != null) {
            SecureUtil secure = new SecureUtil();
            secure.setKey(password);
            parseJson(secure.decryptString(CharsetCodec.bytesToString(data)));
        }
    }
    
    /**
     * パスワードがあれば暗号化してバイト列に変換する。
     */
    public byte[] encrypt(String password) {
        // toString supplies the text that is either encrypted or, with a null password, returned
        // as plain bytes.
        String json = toString();
        byte[] result;
        if (password != null) {
            SecureUtil secure = new SecureUtil();
            secure.setKey(password);
            result = CharsetCodec.stringToBytes(secure.encryptString(json));
        }
        else {
            result = CharsetCodec.stringToBytes(json);
        }
        return result;
    }
}
