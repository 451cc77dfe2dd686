/*
 * Converts a Locale into the language code string and the SpeechLanguage used for speech, falling
 * back to English, and holds one shared silent clip.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.Locale;

import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechLanguage;

public class SpeechLocaleUtil {
    /**
     * Every caller gets this same instance, so addInterval on it would change the 350 duration for
     * everyone.
     */
    public static final SpeechElement silentElement = new SpeechElement("gd_silent.ogg", 350);

    /**
     * Only the language part is compared, so ko_KR and plain ko both give "kr", zh_TW gives "zh",
     * and any other language, including an empty one, gives "en".
     */
    public static String toLanguageCode(Locale currentLocale) {
        final String currentLanguage = currentLocale.getLanguage();
        String languageCode = "";

        /* 言語 */
        if (currentLanguage.equals("ja")) {
            languageCode = "ja";
        } else if (currentLanguage.equals(Locale.KOREA.getLanguage())) {
            languageCode = "kr";
        } else if (currentLanguage.equals(Locale.CHINESE.getLanguage())) {
            languageCode = "zh";
        } else {
            languageCode = "en";
        }

        return languageCode;
    }

    public static SpeechLanguage toSpeechLanguage(Locale currentLocale) {
        // Locale.equals compares the country too, so ja without JP, or Korean outside KR, falls
        // through to EN, while any Chinese locale matches CN by language alone.
        if (Locale.JAPAN.equals(currentLocale)) {
            return SpeechLanguage.JP;
        }
        if (Locale.KOREA.equals(currentLocale)) {
            return SpeechLanguage.KR;
        }
        if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return SpeechLanguage.CN;
        }
        return SpeechLanguage.EN;
    }
}
