package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * Holds the service weakly so the listener registered with AudioManager does not keep it alive.
 * Events that arrive after the service is gone are dropped.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final WeakReference<JogMusicPlayerService> serviceRef;

    public AudioFocusListener(JogMusicPlayerService service) {
        this.serviceRef = new WeakReference<JogMusicPlayerService>(service);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        final JogMusicPlayerService service = serviceRef.get();
        if (service != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // On regained focus, only paused playback resumes.
                    switch (service.getState()) {
                        case PAUSE:
                            service.resume();
                            break;

                        case PLAYING:
                        case STOP:
                            // ignore
                            break;
                    }
                    break;

                // Both permanent and transient loss pause. A transient loss keeps the focus
                // request, so the AUDIOFOCUS_GAIN that ends it arrives here and resumes. Other
                // focus changes, such as ducking, are ignored.
                case AudioManager.AUDIOFOCUS_LOSS:
                    service.pause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    service.pauseKeepingFocus();
                    break;
            }
        }
    }
}
