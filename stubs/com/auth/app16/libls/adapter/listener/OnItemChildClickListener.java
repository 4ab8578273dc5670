// Stand-in for BaseRecyclerViewAdapterHelper 3.x's OnItemChildClickListener: only the members this SDK calls.
package com.auth.app16.libls.adapter.listener;

import android.view.View;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Called when a child registered with addChildClickViewIds is tapped; position is the index in the
 * adapter's data (headers excluded).
 */
public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
