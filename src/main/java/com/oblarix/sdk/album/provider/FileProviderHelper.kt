package com.oblarix.sdk.album.provider

import android.net.Uri
import androidx.core.content.FileProvider
import com.oblarix.sdk.tingle.AppHolder16
import java.io.File

object FileProviderHelper {
    /**
     * A content uri for a file under the app's files or cache dir, through the FileProvider
     * with authority "<package name>.fileprovider".
     */
    @JvmStatic
    fun getUriForFile(file: File): Uri {
        val context = AppHolder16.getContext()
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }
}
