// Stand-in for BaseRecyclerViewAdapterHelper 3.x's MultiItemEntity: only the members this SDK calls.
package com.auth.app16.libls.adapter.entity

/**
 * An item that tells a multi-type adapter which view type shows it.
 */
interface MultiItemEntity {
    val itemType: Int
}
