/*
 * Mirrors the phone's call state into the service's inPhoneCall flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
* 通話状態監視クラス
*/
class CallStateListener extends PhoneStateListener {
    final JogDeviceService service;
    CallStateListener(JogDeviceService service) {
        this.service = service;
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Ringing and off-hook both count as in a call, and only idle clears the flag. Any other
        // state leaves the flag as it was.
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            service.inPhoneCall = false;
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            service.inPhoneCall = true;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            service.inPhoneCall = true;
            break;
        default:
        }
    }
}
