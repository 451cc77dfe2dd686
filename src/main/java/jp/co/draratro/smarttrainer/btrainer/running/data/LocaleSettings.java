/*
 * Holds a locale code string and a Locale object, set separately with no link between them, and
 * derives lookup keys from the code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleSettings implements Serializable {
    private String localeCode;
    private Locale locale;

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the code with hyphens removed, then a fixed second key, or null if no code is set;
     * e.g. "en-US" gives ["enUS", "WUCD"].
     */
    public List<String> getLookupKeys() {
        return localeCode == null ? null : Arrays.asList(new String[]{localeCode.replace("-", ""), "WUCD"});
    }
}
