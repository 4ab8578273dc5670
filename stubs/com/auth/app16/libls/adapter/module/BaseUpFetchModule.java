// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseUpFetchModule: only the members this SDK calls.
package com.auth.app16.libls.adapter.module;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Up-fetch module bound to one adapter.
 */
public class BaseUpFetchModule {
    protected final BaseQuickAdapter<?, ?> baseQuickAdapter;

    public BaseUpFetchModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
    }
}
