// Stand-in for AndroidAutoSize's AutoSizeCompat: only the members this SDK calls.
package com.auth.app16.libls.autosize

import android.content.res.Resources
import com.oblarix.sdk.R

/**
 * Density adaptation applied to a given Resources object.
 */
object AutoSizeCompat {

    /**
     * Sets the density of [resources] so that the screen width equals the design width
     * g_base_screen_width in dp.
     */
    fun autoConvertDensityOfGlobal(resources: Resources) {
        val designWidth = resources.getInteger(R.integer.g_base_screen_width)
        val density = AutoSizeConfig.getInstance().screenWidth / designWidth.toFloat()
        AutoSize.applyDensity(resources.displayMetrics, density, resources.configuration.fontScale)
    }
}
