// Stand-in for BaseRecyclerViewAdapterHelper 3.x's GridSpanSizeLookup: only the members this SDK calls.
package com.auth.app16.libls.adapter.listener;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives the span size of a row under a GridLayoutManager; position is the index in the adapter's
 * data (headers excluded).
 */
public interface GridSpanSizeLookup {
    int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
}
