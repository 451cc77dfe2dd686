package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import java.util.Locale;

/**
 * Dialog whose link points to the wearable page for the current locale.
 */
public class AsicsConductDeviceDialogFragment extends ConductDeviceDialogFragment {
    @Override
    protected String getLinkURL() {
        // Japanese and Korean are matched by language alone, and Chinese by language and country,
        // so a missing country, a variant or a script tag does not fall back to the English page.
        Locale currentLocale =  Locale.getDefault();
        if ("ja".equals(currentLocale.getLanguage())) {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "ja");
        } else if ("ko".equals(currentLocale.getLanguage())) {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "ko");
        } else if ("zh".equals(currentLocale.getLanguage())
                && ("TW".equals(currentLocale.getCountry()) || "HK".equals(currentLocale.getCountry()))) {
            
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "cn");
        } else {
            return String.format("https://wearable-promo.example/promotions/wearable/%s.html",  "en");
        }
        
    }
}
