// Stand-in for BaseRecyclerViewAdapterHelper 3.x's UpFetchModule: only the members this SDK calls.
package com.auth.app16.libls.adapter.module;

import com.auth.app16.libls.adapter.BaseQuickAdapter;

/**
 * Marks an adapter that offers an up-fetch module; it builds the module bound to the given adapter.
 */
public interface UpFetchModule {
    BaseUpFetchModule addUpFetchModule(BaseQuickAdapter<?, ?> baseQuickAdapter);
}
