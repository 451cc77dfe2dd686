package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import java.util.Locale;

/**
 * Dialog whose link points to the wearable page for the current locale.
 */
public class AsicsConductDeviceDialogFragment extends ConductDeviceDialogFragment {
    @Override
    protected String getLinkURL() {
        // Locale.equals needs language, country and variant to match exactly, so a default of
        // plain "ja" with no country, or ja_JP with a variant, gets the English page.
        Locale currentLocale =  Locale.getDefault();
        if (currentLocale.equals(Locale.JAPAN)) {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "ja");
        } else if (currentLocale.equals(Locale.KOREA)) {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "ko");
        } else if (currentLocale.equals(Locale.TAIWAN) || currentLocale.equals(new Locale("zh", "HK"))) {
            
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "cn");
        } else {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "en");
        }
        
    }
}
