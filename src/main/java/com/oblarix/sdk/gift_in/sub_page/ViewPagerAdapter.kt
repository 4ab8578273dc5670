/*
 * Feeds a list of already-built fragments to a ViewPager2. addAll swaps the whole list: it first
 * removes the old fragments from the host's child fragment manager, then notifies the pager.
 */
package com.oblarix.sdk.gift_in.sub_page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(private val fm: Fragment) : FragmentStateAdapter(fm) {

    private val mLs: MutableList<Fragment> = mutableListOf()
    override fun getItemCount(): Int {
        return this.mLs.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance rather than building a new one.
        return this.mLs[position]
    }

    /**
     * Ids follow the fragment, not its position, so pages swapped in by addAll are not taken for
     * the old ones.
     */
    override fun getItemId(position: Int): Long = this.mLs[position].hashCode().toLong()

    /**
     * Uses the same hash as getItemId, so the base adapter can tell which kept fragments still
     * belong to the list.
     */
    override fun containsItem(itemId: Long): Boolean = this.mLs.any { it.hashCode().toLong() == itemId }

    private fun removeAllFragments() {
        if (this.mLs.isEmpty()) {
            return
        }
        this.mLs.forEach { fragment ->
            this.removeFragmentInternal(fragment)
        }
        this.mLs.clear()
    }

    private fun removeFragmentInternal(subFmb: Fragment?) {
        val tr: FragmentTransaction? =
            fm.getChildFragmentManager().beginTransaction()
        tr?.remove(subFmb!!)
        // commitNow removes each fragment at once, before the list is cleared and the new pages
        // are added.
        tr?.commitNow()
    }

    fun addAll(ls: Collection<Fragment>) {
        this.removeAllFragments()
        this.mLs.addAll(ls)
        this.notifyDataSetChanged()
    }
}
