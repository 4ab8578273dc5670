// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseLoadMoreModule: only the members this SDK calls.
package com.auth.app16.libls.adapter.module;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Load-more module bound to one adapter.
 */
public class BaseLoadMoreModule {
    protected final BaseQuickAdapter<?, ?> baseQuickAdapter;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
    }
}
