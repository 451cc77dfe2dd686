/*
 * Map filled at construction with each of the sixteen codes in CountryCodes.countryCodes, all
 * mapped to the same value, 2.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

import java.util.HashMap;

final class CountryCodeMap extends HashMap<String, Integer>
{
    CountryCodeMap()
    {
        // Every entry stores 2, so CountryCodes.getCountryIndex returns 2 for listed and unlisted
        // codes alike. For example, "JP" gives 2, and "FR" falls back to the US entry, which is
        // also 2.
        this.put(CountryCodes.countryCodes[0], 2);
        this.put(CountryCodes.countryCodes[1], 2);
        this.put(CountryCodes.countryCodes[2], 2);
        this.put(CountryCodes.countryCodes[3], 2);
        this.put(CountryCodes.countryCodes[4], 2);
        this.put(CountryCodes.countryCodes[5], 2);
        this.put(CountryCodes.countryCodes[6], 2);
        this.put(CountryCodes.countryCodes[7], 2);
        this.put(CountryCodes.countryCodes[8], 2);
        this.put(CountryCodes.countryCodes[9], 2);
        this.put(CountryCodes.countryCodes[10], 2);
        this.put(CountryCodes.countryCodes[11], 2);
        this.put(CountryCodes.countryCodes[12], 2);
        this.put(CountryCodes.countryCodes[13], 2);
        this.put(CountryCodes.countryCodes[14], 2);
        this.put(CountryCodes.countryCodes[15], 2);
    }
}
