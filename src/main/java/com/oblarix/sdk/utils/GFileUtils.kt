/*
 * Opens a file in whichever app handles its MIME type by sending an ACTION_VIEW intent. The file
 * is passed as a FileProviderHelper content URI, and the receiving app is granted read access to
 * it.
 */
package com.oblarix.sdk.utils

import android.content.Intent
import com.auth.app16.cores.utils.FileUtil
import com.oblarix.sdk.album.provider.FileProviderHelper
import com.oblarix.sdk.tingle.AppHolder16
import java.io.File

object GFileUtils {

    fun openFile(mFile: File) {
        val uri = FileProviderHelper.getUriForFile(mFile)
        val context = AppHolder16.context
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, FileUtil.getMIMEType(mFile))
        context.startActivity(intent)
    }
}
