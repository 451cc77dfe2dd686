/*
 * Returns a locale holding only the default locale's language, without country or variant.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getDefaultLocale() {
        return new Locale(Locale.getDefault().getLanguage().toString());
    }
}
