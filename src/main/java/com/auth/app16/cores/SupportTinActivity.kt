package com.auth.app16.cores

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.auth.app16.libls.fragmentation.ISupportFragment

/**
 * Host activity for the support fragment stack: Back goes to the top fragment first, then to
 * [onBackPressedSupport].
 */
open class SupportTinActivity : AppCompatActivity() {

    /**
     * Offers Back to the top visible fragment; when it does not consume it, or there is none,
     * [onBackPressedSupport] runs.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (topFragment(supportFragmentManager)?.onBackPressedSupport() == true) {
            return
        }
        onBackPressedSupport()
    }

    /**
     * Pops the fragment back stack while it holds more than one entry; otherwise finishes.
     */
    open fun onBackPressedSupport() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * The deepest resumed, shown support fragment, searching the last-added fragments first.
     */
    private fun topFragment(fm: FragmentManager): ISupportFragment? {
        for (fragment in fm.fragments.asReversed()) {
            if (fragment is ISupportFragment && fragment.isResumed && !fragment.isHidden) {
                return topFragment(fragment.childFragmentManager) ?: fragment
            }
        }
        return null
    }
}
