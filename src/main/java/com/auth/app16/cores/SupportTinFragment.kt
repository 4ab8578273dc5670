package com.auth.app16.cores

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.auth.app16.libls.fragmentation.anim.DefaultHorizontalAnimator
import com.auth.app16.libls.fragmentation.anim.FragmentAnimator
import com.blankj.utilcode.util.KeyboardUtils

/**
 * Fragment base for the support fragment stack: visibility callbacks, a lazy first-visible init,
 * and start/pop over FragmentManager transactions.
 */
abstract class SupportTinFragment : Fragment(), ISupportFragment {

    /** The host activity, set in onAttach. */
    protected lateinit var _mActivity: FragmentActivity

    private var mSupportVisible = false
    private var mLazyInitDone = false
    private var mSavedState: Bundle? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            dispatchSupportVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        dispatchSupportVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dispatchSupportVisible(false)
        } else if (isResumed) {
            dispatchSupportVisible(true)
        }
    }

    /** Called when this fragment becomes visible to the user. */
    open fun onSupportVisible() {}

    /** Called when this fragment stops being visible to the user. */
    open fun onSupportInvisible() {}

    /** Called once, just before the first [onSupportVisible]. */
    open fun onLazyInitView(savedInstanceState: Bundle?) {}

    /** The animations used by [start] and the pops that follow it. */
    open fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    /** Back press handling; false leaves it to the host. */
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    /**
     * Adds [toFragment] to this fragment's container, hides this fragment, and puts the change on
     * the back stack, so [pop] returns here.
     */
    open fun start(toFragment: ISupportFragment?) {
        val fragment = toFragment as? Fragment ?: return
        val animator = onCreateFragmentAnimator()
        val tag = fragment.javaClass.name
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit)
            .add(id, fragment, tag)
            .hide(this)
            .addToBackStack(tag)
            .commit()
    }

    /** Pops the back stack of the fragment manager that holds this fragment. */
    fun pop() {
        parentFragmentManager.popBackStack()
    }

    /** Pops the back stack of this fragment's child fragments. */
    fun popChild() {
        childFragmentManager.popBackStack()
    }

    /** Hides the soft keyboard. */
    fun hideSoftInput() {
        KeyboardUtils.hideSoftInput(_mActivity)
    }

    /**
     * Fires the visibility callbacks on a change, then passes it to the shown, resumed children.
     * A fragment cannot become visible while its parent support fragment is invisible.
     */
    private fun dispatchSupportVisible(visible: Boolean) {
        if (mSupportVisible == visible) {
            return
        }
        val parent = parentFragment
        if (visible && parent is SupportTinFragment && !parent.mSupportVisible) {
            return
        }
        mSupportVisible = visible
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true
                onLazyInitView(mSavedState)
            }
            onSupportVisible()
        } else {
            onSupportInvisible()
        }
        if (!isAdded) {
            return
        }
        for (child in childFragmentManager.fragments) {
            if (child is SupportTinFragment && (!visible || (child.isResumed && !child.isHidden))) {
                child.dispatchSupportVisible(visible)
            }
        }
    }
}
