/*
 * Supplies the app's locale, which is the device default locale except that an Arabic default
 * language is replaced by English.
 */
package jp.co.draratro.smarttrainer.platform.common;

import java.util.Locale;

public class LocaleUtil {
	/**
	 * English Locale
	 */
	public static final Locale englishLocale = Locale.ENGLISH;
	
	
	public static Locale getLocale(){
		Locale locale = Locale.getDefault();
		
		// Use English instead of Arabic
    	if( "ar".equals(locale.getLanguage()) ){
    		locale = englishLocale;
    	}
    	
    	return locale;
	}
}
