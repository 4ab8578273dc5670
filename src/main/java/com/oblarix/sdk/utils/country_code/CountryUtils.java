/*
 * Looks up a locale's country in a static map and returns the matching code, or an empty string
 * when there is no entry. The map is filled lazily on the first lookup from a string-array
 * resource read through the application context.
 */
package com.oblarix.sdk.utils.country_code;

import com.oblarix.sdk.R;
import com.oblarix.sdk.tingle.AppHolder16;

import java.util.HashMap;
import java.util.Locale;

public class CountryUtils {
    private static final HashMap<String, String> countryCodeMap = new HashMap<>();


    public static String getCountryCodeByLanguage(Locale language) {
        String countryCode = getCountryCodeFromMap().get(language.getCountry());
        return countryCode == null ? "" : countryCode;

    }

    private static HashMap<String, String> getCountryCodeFromMap() {
        // An empty map means the resource has not been loaded yet.
        if (countryCodeMap.size() == 0) {
            String[] strings = AppHolder16.getContext().getResources().getStringArray(R.array.tingle_CountryCodes);
            for (String string : strings) {
                String[] codeLanguage = string.split(",");
                // Text before the first comma becomes the value and text after it becomes the key,
                // so lookups go by the second field.
                countryCodeMap.put(codeLanguage[1], codeLanguage[0]);
            }
        }
        return countryCodeMap;
    }
}
