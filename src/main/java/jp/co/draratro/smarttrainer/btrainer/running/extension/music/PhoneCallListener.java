/*
 * Pauses music when a call rings or is answered, and resumes it after the call ends. Only playback
 * that was PLAYING when the call arrived sets pausedByCall, so music the user had already paused
 * or stopped stays that way; on return to idle, a ResumeTask runs on the service connector 500 ms
 * later, resumes playback and clears the flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import jp.co.draratro.smarttrainer.platform.music.PlaybackState;

class PhoneCallListener extends PhoneStateListener {

    final JogMusicPlayerService service;

    PhoneCallListener(JogMusicPlayerService _service) {
        this.service = _service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (service.pausedByCall) {
                    service.getConnector().postDelayed(new ResumeTask(this), 500);
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (service.getState() == PlaybackState.PLAYING) {
                    service.pausedByCall = true;
                    service.pause();
                }
                break;
        }
    }

}
