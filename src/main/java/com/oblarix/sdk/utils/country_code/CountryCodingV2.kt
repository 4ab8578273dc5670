/*
 * Holds one country entry: a phone code, a locale used to build a flag emoji, an English name and
 * optional tag, keyword and first-letter fields. getCountryName picks the display name, which
 * compared and getRelatedKeyWord match character by character. Equality and hashing use en alone,
 * so entries sharing an English name count as one in sets and maps.
 */
package com.oblarix.sdk.utils.country_code

import com.oblarix.sdk.utils.PinyinConverter
import java.util.Locale

data class CountryCodingV2(
    val code: String,
    val locale: String,
    val en: String,
    var countryTag: String? = "",
    var keyWord: String = "",
    var firstLetter: String = "",
    var mLast: CountryCodingV2? = null,
) {

    /**
     * Adds one entry for each equal pair of characters, so repeats are kept: name "Chad" with
     * search "aa" gives ["a", "a"].
     */
    private fun matchedChars(mSearchText: String): List<String> {
        val list: MutableList<String> = ArrayList()

        for (nameChar in getCountryName().toCharArray()) {
            for (searchChar in mSearchText.toCharArray()) {
                if (searchChar == nameChar) {
                    list.add(searchChar.toString())
                }
            }
        }

        return list
    }

    /**
     * Any input that is not exactly two characters yields an empty string. "uk" is first mapped to
     * "gb"; then, for example, 'G' (71) becomes code point 127468.
     */
    private fun localeToEmoji(countryCode: String): String {

        if (countryCode.length != 2) {
            return ""
        }

        val checkCode = if (countryCode.lowercase(Locale.ROOT) == "uk") {
            "gb"
        } else {
            countryCode
        }.uppercase(Locale.ROOT)

        // Shift each letter into the regional indicator symbol range
        val sb = StringBuilder()
        for (item in checkCode) sb.appendCodePoint(127397 + item.code)

        return sb.toString()
    }

    /**
     * An empty search matches every entry. Otherwise an exact code match or a single shared
     * character is enough, so "x" matches "Mexico".
     */
    fun compared(mSearchText: String): Boolean {

        if (mSearchText.isEmpty()) {
            return true
        }

        return code == mSearchText || matchedChars(mSearchText).isNotEmpty()
    }

    /**
     * Entries with a different code or locale still compare equal when en matches.
     */
    override fun equals(other: Any?): Boolean {

        if (other !is CountryCodingV2) {
            return false
        }

        return other.en == this.en

    }

    /**
     * countryTag is used only when it is non-null and non-empty.
     */
    fun getCountryName() = if (countryTag?.isEmpty() == false) {
        countryTag ?: ""
    } else {
        en
    }

    fun getFlagUnicode() = localeToEmoji(locale)

    fun getOnCode() = "+${code}"

    /**
     * Falls back to "#" whenever PinyinConverter.checkIfEnglishOnly rejects firstLetter.
     */
    fun getOnFirstLetter() = if (PinyinConverter.checkIfEnglishOnly(firstLetter)) {
        firstLetter.uppercase(Locale.ROOT)
    } else {
        "#"
    }

    /**
     * Uses the same pairwise character match as matchedChars, but against keyWord, and keeps
     * duplicates.
     */
    fun getRelatedKeyWord(): MutableCollection<String> {

        val list: MutableList<String> = ArrayList()

        for (item in getCountryName()) {
            for (key in keyWord) {
                if (item == key) {
                    list.add(item.toString())
                }
            }
        }

        return list
    }

    // Hashes en alone, the one field equals compares.
    override fun hashCode(): Int {
        return en.hashCode()
    }

    companion object {
        private const val TAG = "CountryCodingV2"
    }
}
