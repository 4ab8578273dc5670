// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseDraggableModule: only the members this SDK calls.
package com.auth.app16.libls.adapter.module;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Drag module bound to one adapter.
 */
public class BaseDraggableModule {
    protected final BaseQuickAdapter<?, ?> baseQuickAdapter;

    public BaseDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
    }
}
