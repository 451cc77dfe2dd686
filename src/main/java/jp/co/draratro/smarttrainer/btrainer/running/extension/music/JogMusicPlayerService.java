/*
 * Music playback service that adds device and phone handling to the platform MusicPlayerService.
 * It holds audio focus only while playing: play and resume request it through an
 * AudioFocusListener, pause and stop abandon it, and that listener calls back into pause, resume
 * and pauseKeepingFocus. Media button intents and the becoming-noisy broadcast arrive through
 * onHandleCommand and map onto the same playback calls. PhoneCallListener, registered in onCreate
 * and removed in onDestroy, pauses playback for calls and sets pausedByCall for a delayed resume.
 * JogMusicController reaches playCueFromCode, onPlaybackEvent, registerMediaButton and
 * releaseAudio through the binder.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.guidance.SpeechCueBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogDeviceBroadcastReceiver;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerHandler;
import jp.co.draratro.smarttrainer.platform.music.MusicPlayerService;
import jp.co.draratro.smarttrainer.platform.music.PlaybackState;
import jp.co.draratro.smarttrainer.platform.music.playback.MusicPlayer2;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechLanguage;

public class JogMusicPlayerService extends MusicPlayerService  {
    /**
     * Created by registerPhoneListener, which only onCreate calls, and cleared in onDestroy, so
     * the telephony listener is registered at most once per service instance.
     */
    private PhoneStateListener phoneListener;
    /**
     * Non-null while focus is requested: play and resume create and request it only when it is
     * null, so repeated calls never request focus twice, and pause and stop abandon it and clear
     * it; pauseKeepingFocus leaves it set.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Built on the first registerMediaButton and cleared by releaseAudio, so a later
     * registerMediaButton builds a fresh one.
     */
    private ComponentName mediaButtonReceiver;
    /**
     * Set by PhoneCallListener when a call interrupts playback and cleared by ResumeTask after it
     * resumes; onCreate resets it to false.
     */
    boolean pausedByCall;

    /**
     * Created lazily by playCueFromCode and reused for every later cue; onPlaybackEvent builds its
     * own instance instead.
     */
    SpeechCueBuilder cueBuilder;

    /**
     * Goes through the overriding pause, so audio focus is abandoned as well and no focus gain
     * resumes playback afterwards.
     */
    private void onBecomingNoisy() {
        this.pause();
    }

    private void registerPhoneListener() {
        if (phoneListener == null) {
            phoneListener = new PhoneCallListener(this);
            final TelephonyManager telephony =
                    (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void handleMediaKey(KeyEvent event) {
        // Only the key release acts, so one press, which delivers a down and an up event, skips or
        // toggles once; a missing key extra arrives as null and is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                this.skipToNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                this.skipToPrevious();
                break;
            // Toggles by current state: PLAYING pauses, PAUSE resumes and STOP calls play.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                final PlaybackState state = this.getState();
                switch (state) {
                    case PLAYING:
                        this.pause();
                        break;
                    case PAUSE:
                        this.resume();
                        break;
                    case STOP:
                        this.play();
                        break;
                }
                break;
            // PLAY always goes through play, even from PAUSE, not through resume.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                this.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                this.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                this.stop();
                break;
        }
    }

    @Override
    protected ServiceHandler<?> createConnector(final Looper looper) {
        return new MusicPlayerHandler<>(this, looper);
    }

    @Override
    public MusicPlayer2 createPlayerBackend() {
        return new JogMusicProvider(this.getApplicationContext());
    }

    /**
     * Handles the two actions that reach this service's command path: a media button intent is
     * decoded into its KeyEvent, and the becoming-noisy broadcast, sent when output is about to
     * move from headphones to the speaker, pauses. A null intent or a missing or empty action
     * skips both.
     */
    @Override
    protected void onHandleCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null && action.length() > 0) {
                if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                    final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    this.handleMediaKey(event);
                } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    this.onBecomingNoisy();
                }
            }
        }

        // Base handling runs for every intent, including null and the two handled above.
        super.onHandleCommand(intent, flags, startId);
    }

    /**
     * Voices a cue code taken from the run; SpeechCueBuilder.cueFromCode defines the format, and
     * an unparseable code yields null, which is passed to speak as it is.
     */
    public void playCueFromCode(String cueCode, RunStats stats) {
        if (cueBuilder == null) {
            cueBuilder = new SpeechCueBuilder();
        }

        speak(cueBuilder.cueFromCode(cueCode, stats));
    }

    /**
     * Plays a fixed pause or resume announcement through speakImmediately, unlike playCueFromCode,
     * which uses speak.
     */
    public void onPlaybackEvent(PlaybackEvent event) {
        List<SpeechElement> elements = null;
        SpeechCueBuilder builder = new SpeechCueBuilder();
        SpeechLanguage language = SpeechLanguage.EN;
        // Only a default locale equal to Locale.JAPAN (ja_JP) selects Japanese; every other
        // locale, including Japanese without the JP country, gets English, so KR and CN are never
        // chosen here.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            language = SpeechLanguage.JP;
        }

        switch (event) {
            case RESUME:
                elements = builder.resumeCue(language);
                break;
            case PAUSE:
                elements = builder.pauseCue(language);
                break;
            default:
                // ignore
                break;
        }

        if (elements != null) {
            this.speakImmediately(elements);
        }
    }

    public void registerMediaButton() {
        AudioManager audioManager =
                (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new ComponentName(getApplicationContext(), JogDeviceBroadcastReceiver.class);
        }
        // Registration runs on every call, even when the component is already registered.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Called from onTaskRemoved and through JogMusicController. Stopping while playing abandons
     * focus inside stop; the abandon call below covers a focus listener that is still held, as
     * after pauseKeepingFocus.
     */
    public void releaseAudio() {
        if (this.getState() == PlaybackState.PLAYING) {
            this.stop();
        }

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }

        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    @Override
    public void play() {
        // Requests AUDIOFOCUS_GAIN, focus of unknown duration, on the music stream before playback
        // starts; the listener holds the service only through a weak reference.
        if (focusListener == null) {
            focusListener = new AudioFocusListener(this);
            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        super.play();
    }

    @Override
    public void pause() {
        // Abandoning focus first means no later AUDIOFOCUS_GAIN reaches the listener, so a pause
        // made here is never undone by a focus change; transient focus loss uses pauseKeepingFocus
        // instead.
        if (focusListener != null) {
            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }

        super.pause();
    }

    /**
     * Pauses without giving up the focus, for a transient loss whose end resumes.
     */
    void pauseKeepingFocus() {
        super.pause();
    }

    @Override
    public void resume() {
        // The same focus request as play, so resuming after pause or stop, both of which cleared
        // the listener, takes focus again.
        if (focusListener == null) {
            focusListener = new AudioFocusListener(this);
            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        super.resume();
    }

    @Override
    public void stop() {
        // Like pause, drops focus so that no focus change can restart playback.
        if (focusListener != null) {
            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }

        super.stop();
    }

    @Override
    protected String getServiceName() {
        // Uses the runtime class name, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected ServiceBinder<?> createBinder() {
        return new ServiceBinder<JogMusicPlayerService>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the call flag and focus state before the phone listener is registered and can
        // report a call.
        pausedByCall = false;
        focusListener = null;

        registerPhoneListener();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Releases focus, the media button registration and active playback before the base
        // handling runs.
        this.releaseAudio();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (phoneListener != null) {
            final TelephonyManager telephony =
                    (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops call-state callbacks before the service is torn down.
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        super.onDestroy();
    }
}
