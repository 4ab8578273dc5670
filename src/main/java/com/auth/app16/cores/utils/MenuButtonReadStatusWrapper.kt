package com.auth.app16.cores.utils

import com.google.gson.annotations.SerializedName

/**
 * Response of /menuRed: the read state of each float menu page ("0" when read).
 */
class MenuButtonReadStatusWrapper(
    @SerializedName("list") val list: List<MenuButtonReadStatus>? = null
) {

    /**
     * Page id to read state; entries without an id are left out.
     */
    fun toMap(): Map<String, String>? {
        val ls = list ?: return null
        val map = LinkedHashMap<String, String>()
        ls.forEach { item ->
            val id = item.id ?: return@forEach
            map[id] = item.status ?: ""
        }
        return map
    }

    /**
     * Read state of one page.
     */
    class MenuButtonReadStatus(
        @SerializedName("id") val id: String? = null,
        @SerializedName("status") val status: String? = null
    )
}
