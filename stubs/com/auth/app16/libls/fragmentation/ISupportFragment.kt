// Stand-in for Fragmentation's ISupportFragment: only the members this SDK calls.
package com.auth.app16.libls.fragmentation

/**
 * A fragment that takes part in the support fragment stack and its back handling.
 */
interface ISupportFragment {
    /** Handles a back press; returns true when it was consumed. */
    fun onBackPressedSupport(): Boolean
}
