// Stand-in for Fragmentation's FragmentAnimator: only the members this SDK calls.
package com.auth.app16.libls.fragmentation.anim

import androidx.annotation.AnimRes

/**
 * The four transition animations used when a fragment is started over another and popped back.
 */
open class FragmentAnimator(
    /** Animation of the fragment being started. */
    @AnimRes val enter: Int = 0,
    /** Animation of the fragment being covered. */
    @AnimRes val exit: Int = 0,
    /** Animation of the fragment shown again by a pop. */
    @AnimRes val popEnter: Int = 0,
    /** Animation of the fragment removed by a pop. */
    @AnimRes val popExit: Int = 0
)
