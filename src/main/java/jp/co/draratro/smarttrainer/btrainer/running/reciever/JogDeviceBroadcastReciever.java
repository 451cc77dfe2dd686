/*
 * Relays each received broadcast to a service, but only when an EULA controller reports the
 * agreement accepted and the service enabled. Media-button and audio-becoming-noisy actions go to
 * the music player service and all other actions to the device service, with the action and any
 * extras copied.
 */
package jp.co.draratro.smarttrainer.btrainer.running.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.controller.EulaController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;

/**
 * 受信したブロードキャストをデバイス用または音楽再生用のサービスへ中継する
 * @see JogDeviceService
 */
public class JogDeviceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //EULAに同意しているか判断
        EulaController control = new EulaController();
        // init is paired with the release at the end of onReceive, which runs on every path,
        // including when the checks fail.
        control.init(context);
        if (control.isEulaAgreed()) {
            if (control.isServiceEnabled()) {
                String action = intent.getAction();
                if (action != null) {
                    // 受信したアクションはそのままサービスへ渡し、
                    // サービス側で判断して処理が行われます
                    Class<?> cls = JogDeviceService.class;
                    if (
                            action.equals("android.intent.action.MEDIA_BUTTON") ||
                            action.equals("android.media.AUDIO_BECOMING_NOISY")
                            ) {
                        cls = JogMusicPlayerService.class;
                    }

                    // An explicit intent to the chosen service class; extras are copied only when
                    // present.
                    Intent intent2 = new Intent(context, cls);
                    intent2.setAction(intent.getAction());
                    if (intent.getExtras() != null) {
                        intent2.putExtras(intent.getExtras());
                    }
                    context.startService(intent2);
                }
            }
        }
        // コントローラを解放
        control.release(context);
    }
}
