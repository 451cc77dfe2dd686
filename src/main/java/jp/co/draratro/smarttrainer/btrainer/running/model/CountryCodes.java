/*
 * Holds the supported country codes and maps a code to an index.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

import java.util.Map;

public final class CountryCodes
{
    public static final String[] countryCodes = { "US", "GB", "HK", "TW", "AU", "NZ", "SG", "PH", "ID", "TH", "MY", "VN", "KR", "JP", "IE", "AE"};

    /**
     * Declared after countryCodes, so the array is already set when the map's constructor reads it
     * during static initialization.
     */
    private static final Map<String, Integer> countryCodeToIndex = new CountryCodeMap();

    public static int getCountryIndex(String country)
    {
        Integer index = countryCodeToIndex.get(country);
        // A null or unlisted code uses the US entry instead.
        return index == null ? countryCodeToIndex.get("US") : index;
    }
}
