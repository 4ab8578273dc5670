package com.auth.app16.cores.api_helper

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * The class a response's data is parsed into.
 */
class ClazzParse<T>(val clazz: Class<T>) {
    companion object {
        private val sGson = Gson()
    }

    /**
     * Parses the data element with Gson; throws JsonParseException when it does not fit the class.
     */
    fun parse(data: JsonElement): T {
        return sGson.fromJson(data, clazz)
    }
}
