// Stand-in for Fragmentation's DefaultHorizontalAnimator: only the members this SDK calls.
package com.auth.app16.libls.fragmentation.anim

/**
 * Fades a started fragment in and out; a pop slides the top fragment out to the right while the
 * one below slides back in from the left. Uses platform animations only.
 */
class DefaultHorizontalAnimator : FragmentAnimator(
    android.R.anim.fade_in,
    android.R.anim.fade_out,
    android.R.anim.slide_in_left,
    android.R.anim.slide_out_right
)
