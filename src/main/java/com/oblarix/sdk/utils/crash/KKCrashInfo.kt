package com.oblarix.sdk.utils.crash

import android.os.Build
import android.util.Log

/**
 * One crash: its time, the device and the stack trace. toString() is the text sent to /error.
 */
class KKCrashInfo(private val time: String, private val ex: Throwable) {
    override fun toString(): String {
        return "time: $time\n" +
                "device: ${Build.BRAND} ${Build.MODEL}, sdk ${Build.VERSION.SDK_INT}\n" +
                Log.getStackTraceString(ex)
    }
}
