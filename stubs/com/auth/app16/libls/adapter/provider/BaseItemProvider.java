// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseItemProvider: only the members this SDK calls.
package com.auth.app16.libls.adapter.provider;

import androidx.annotation.LayoutRes;

import com.auth.app16.libls.adapter.viewholder.BaseViewHolder;

/**
 * Supplies the layout and the binding of one view type in a multi-type list.
 */
public abstract class BaseItemProvider<T> {
    /** View type this provider handles. */
    public abstract int getItemViewType();

    /** Row layout of this view type. */
    @LayoutRes
    public abstract int getLayoutId();

    /** Binds one item to its row. */
    public abstract void convert(BaseViewHolder helper, T item);
}
