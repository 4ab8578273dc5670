// Stand-in for AndroidAutoSize's CustomAdapt: only the members this SDK calls.
package com.auth.app16.libls.autosize.internal

/**
 * Lets an activity or fragment give its own design size for density adaptation.
 */
interface CustomAdapt {
    /** True to scale by the screen width, false to scale by the screen height. */
    fun isBaseOnWidth(): Boolean

    /** The design size in dp of the side chosen by [isBaseOnWidth]. */
    fun getSizeInDp(): Float
}
