// Stand-in for AndroidAutoSize's AutoSize: only the members this SDK calls.
package com.auth.app16.libls.autosize

import android.app.Activity
import android.util.DisplayMetrics

/**
 * Rewrites display metrics so a design size in dp spans the whole screen side.
 */
object AutoSize {

    /**
     * Sets the density of the activity's and the application's resources so that the screen width
     * (or height when [isBaseOnWidth] is false) equals [sizeInDp] dp.
     */
    fun autoConvertDensity(activity: Activity, sizeInDp: Float, isBaseOnWidth: Boolean) {
        val config = AutoSizeConfig.getInstance()
        val screenSize = if (isBaseOnWidth) config.screenWidth else config.screenHeight
        val density = screenSize / sizeInDp
        applyDensity(activity.resources.displayMetrics, density, activity.resources.configuration.fontScale)
        val appResources = activity.application.resources
        applyDensity(appResources.displayMetrics, density, appResources.configuration.fontScale)
    }

    /** Writes [density] into [metrics]; the scaled density keeps the font scale. */
    internal fun applyDensity(metrics: DisplayMetrics, density: Float, fontScale: Float) {
        metrics.density = density
        metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
        metrics.scaledDensity = density * fontScale
    }
}
