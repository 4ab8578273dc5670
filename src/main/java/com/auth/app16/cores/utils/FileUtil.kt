package com.auth.app16.cores.utils

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

object FileUtil {

    /**
     * MIME type from the file's extension, or any type when it is unknown.
     */
    @JvmStatic
    fun getMIMEType(file: File): String {
        val extension = file.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (extension.isEmpty()) return "*/*"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }
}
