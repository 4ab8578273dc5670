/*
 * Base for multi-type list adapters: the passed provider source supplies its providers, each
 * registered at construction, and also answers this class's JinBaseMultiProviders calls by
 * delegation. Each row's view type is read from its entity, and an optional LifecycleOwner can be
 * attached.
 */
package com.auth.app16.cores.almost

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.almost.basic.JinBaseProviderMultiAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder

abstract class JinBaseMultiAdapter<T : JinNewMultiItemEntity, P : JinBaseItemProvider<T, TinsBaseViewHolder>>(
    mProviders: JinBaseMultiProviders<T, P>,
    mData: MutableList<T>? = null
) : JinBaseProviderMultiAdapter<T, TinsBaseViewHolder>(mData), JinBaseMultiProviders<T, P> by mProviders {

    // ====================================================================================
    // MARK: - 初始化
    init {
        // Registering in init means every listed provider is added before the adapter can be
        // handed any rows.
        mProviders.listItemProvider().forEach {
            addItemProvider(it)
        }
    }

    var lifecycleOwner: LifecycleOwner? = null
        private set

    // ====================================================================================
    // MARK: - 业务方法
    fun addLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * 清除list条目
     */
    fun clears() {
        data.clear()
        // Without this full refresh the list would keep showing the removed rows.
        notifyDataSetChanged()
    }

    // ====================================================================================
    // MARK: - Protocol

    override fun getItemType(data: List<T>, position: Int): Int {
        // The type comes from the entity itself, so the adapter keeps no separate position-to-type
        // table.
        return data[position].itemType
    }

    fun getJssRecyclerView(): RecyclerView {
        return recyclerView
    }
}
