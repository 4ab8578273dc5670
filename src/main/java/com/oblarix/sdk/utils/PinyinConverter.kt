package com.oblarix.sdk.utils

object PinyinConverter {
    /**
     * Whether text is not empty and holds only the English letters A-Z and a-z.
     */
    @JvmStatic
    fun checkIfEnglishOnly(text: String): Boolean {
        return text.isNotEmpty() && text.all { it in 'a'..'z' || it in 'A'..'Z' }
    }
}
