// Stand-in for BaseRecyclerViewAdapterHelper 3.x's DraggableModule: only the members this SDK calls.
package com.auth.app16.libls.adapter.module;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Marks an adapter that offers a drag module; it builds the module bound to the given adapter.
 */
public interface DraggableModule {
    BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter);
}
