/*
 * Base fragment that inflates its layout after AutoSize density adaptation, runs one-time view
 * setup and a lazy init, and routes back presses and navigation up the fragment tree. Visibility
 * is tracked from onSupportVisible, onSupportInvisible, onHiddenChanged and onResume, and
 * judgeLazyInit fires lazyInit once the fragment is both resumed and visible. Back presses pop
 * child fragments first, then delegate to a parent fragment, the hosting TinBaseActivity, or pop
 * this fragment. start is forwarded to the outermost TinBaseFragment ancestor.
 */
package com.auth.app16.cores

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.cores.utils.hideSysUI
import com.auth.app16.libls.autosize.AutoSize
import com.auth.app16.libls.autosize.internal.CustomAdapt
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.auth.app16.libls.fragmentation.anim.DefaultHorizontalAnimator
import com.auth.app16.libls.fragmentation.anim.FragmentAnimator
import com.oblarix.sdk.R

abstract class TinBaseFragment : SupportTinFragment(), CustomAdapt {
    /**
     * Fragment 对用户是否可见。
     */
    private var isVisibleToUser = false
    /**
     * 是否初始化布局
     */
    protected open var isInitView = false
    /**
     * 是否调用了 resume
     */
    protected var isCallResume = false

    /**
     * Set once a support visibility callback has run; after that onResume stops deriving
     * visibility from isHidden.
     */
    private var isCallUserVisibleHint = false

    /**
     * While true, back presses go through the pop and delegate logic; the first press with no
     * deeper back stack clears it.
     */
    protected var mSuperBackPressedSupport = true

    private var injected = false

    /**
     * Guards lazyInit so it runs at most once per instance.
     */
    protected var isLoaded = false
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Density is adapted before inflation so dp sizes in the layout resolve against the design
        // size.
        AutoSize.autoConvertDensity(_mActivity, getSizeInDp(), isBaseOnWidth())
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root consumes touches so they do not reach fragments stacked beneath it.
        view.isClickable = true
        // The flag is never reset, so onInitView runs only for the first view this instance
        // creates.
        if (!isInitView) {
            onInitView(view, savedInstanceState)
            isInitView = true
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected open fun onInitView(view: View, savedInstanceState: Bundle?) {}
    protected open fun lazyInit() {}
    /**
     * Portrait adapts against height and landscape against width, matching the design dimension
     * that getSizeInDp picks.
     */
    override fun isBaseOnWidth(): Boolean {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            false
        } else true
    }

    override fun getSizeInDp(): Float {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (TinsContext.getContext().getResources()
                .getInteger(R.integer.g_base_screen_height) * 1.0f)
        } else {
            (TinsContext.getContext().getResources()
                .getInteger(R.integer.g_base_screen_width) * 1.0f)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        isVisibleToUser = true
        isCallUserVisibleHint = true
        judgeLazyInit()
    }

    /**
     * hide ui bars
     */
    private fun hideSysUI() {
        hideSysUI(_mActivity)
    }

    override fun onResume() {
        super.onResume()
        hideSysUI()
        isCallResume = true
        // For example, when resumed, not hidden and with no support callback yet, visibility
        // becomes true and isCallResume is true, so lazyInit runs here.
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden
        }
        judgeLazyInit()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        isVisibleToUser = false
        isCallUserVisibleHint = true
        judgeLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        judgeLazyInit()
    }

    private fun judgeLazyInit() {
        if (!isLoaded && isVisibleToUser && isCallResume) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    /**
     * Returns true when the press is consumed. For example, with child stack 0, activity stack 1,
     * no parent fragment and a TinBaseActivity host, the activity handles it, the flag turns false
     * and false is returned; later presses take the else branch and return true.
     */
    override fun onBackPressedSupport(): Boolean {
        val childFragmentManager = childFragmentManager
        val fragmentManager = _mActivity.supportFragmentManager
        val fragmentParentCount = fragmentManager.backStackEntryCount
        val fragmentChildCount = childFragmentManager.backStackEntryCount
        if (mSuperBackPressedSupport) {
            // With more than one child entry, the top child is popped and the press is consumed.
            if (fragmentChildCount > 1) {
                popChild()
            } else {
                if (fragmentParentCount > 1) {
                    val fragment = parentFragment
                    // A parent fragment's own result is returned directly, skipping the flag
                    // change below.
                    if (fragment is ISupportFragment) {
                        return fragment.onBackPressedSupport()
                    }
                    // The activity's result is ignored; this path returns the flag, which is still
                    // true here.
                    if (_mActivity is TinBaseActivity) {
                        (_mActivity as TinBaseActivity).onBackPressedSupport()
                    } else {
                        pop()
                    }
                } else {
                    val fragment = parentFragment
                    if (fragment is ISupportFragment) {
                        return fragment.onBackPressedSupport()
                    }
                    if (_mActivity is TinBaseActivity) {
                        (_mActivity as TinBaseActivity).onBackPressedSupport()
                    } else {
                        pop()
                    }
                    mSuperBackPressedSupport = false
                }
            }
            return mSuperBackPressedSupport
        } else {
            val fragment = parentFragment
            if (fragment is ISupportFragment) {
                return fragment.onBackPressedSupport()
            }
            if (_mActivity is TinBaseActivity) {
                (_mActivity as TinBaseActivity).onBackPressedSupport()
            } else {
                pop()
            }
        }
        return true
    }

    /**
     * Recurses up through TinBaseFragment parents, so only the outermost one calls super.start.
     */
    override fun start(toFragment: ISupportFragment?) {
        val parent = parentFragment
        if (parent is TinBaseFragment) {
            parent.start(toFragment)
        } else {
            super.start(toFragment)
        }
    }
}
