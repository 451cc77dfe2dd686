/*
 * Shared constants: a UTF-8 charset and two three-element arrays of country and language codes
 * taken from java.util.Locale.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

import java.nio.charset.Charset;
import java.util.Locale;

public final class LocaleConstants {
    public final static Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * These yield "FR", "DE" and "KR"; the languages below yield "ja", "en" and "zh".
     */
    public final static String countries[] = {Locale.FRANCE.getCountry(), Locale.GERMANY.getCountry(), Locale.KOREA.getCountry()};
    public final static String languages[] = {Locale.JAPANESE.getLanguage(), Locale.ENGLISH.getLanguage(), Locale.CHINESE.getLanguage()};
}
