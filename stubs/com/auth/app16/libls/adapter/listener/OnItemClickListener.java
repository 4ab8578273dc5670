// Stand-in for BaseRecyclerViewAdapterHelper 3.x's OnItemClickListener: only the members this SDK calls.
package com.auth.app16.libls.adapter.listener;

import android.view.View;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Called when a row is tapped; position is the index in the adapter's data (headers excluded).
 */
public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
