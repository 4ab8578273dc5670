package com.auth.app16.cores.almost

import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder

// ====================================================================================
// MARK: - Protocol
/**
 *  入参包含P 复杂定义
 */
interface JinBaseMultiProviders<T : JinNewMultiItemEntity, P : JinBaseItemProvider<T, TinsBaseViewHolder>> {
    /**
     *  实现了JinNewMultiItemEntity的provider列表
     */
    fun listItemProvider(): MutableList<P>
}
