package jp.co.draratro.smarttrainer.platform.music.speech.playback;

/**
 * Languages the guidance is spoken in.
 */
public enum SpeechLanguage {
    JP,
    EN,
    KR,
    CN
}
