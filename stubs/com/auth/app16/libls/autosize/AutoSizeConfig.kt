// Stand-in for AndroidAutoSize's AutoSizeConfig: only the members this SDK calls.
package com.auth.app16.libls.autosize

import android.content.res.Resources

/**
 * Holds the screen size density adaptation is computed from.
 */
class AutoSizeConfig private constructor() {

    /** Screen width in px for the current orientation, from the unscaled system metrics. */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /** Screen height in px for the current orientation, from the unscaled system metrics. */
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    companion object {
        private val INSTANCE = AutoSizeConfig()

        /** The single config. */
        @JvmStatic
        fun getInstance(): AutoSizeConfig = INSTANCE
    }
}
