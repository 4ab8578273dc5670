/*
 * Maps one row of the ContactMsgDb table, keyed by indexId, with a string payload in mData. A
 * unique index spans both columns. The setters return the row itself, so it can be filled in one
 * chained expression.
 */
package com.oblarix.sdk.steer.data_base

import com.auth.app16.libls.xutils.db.annotation.Column
import com.auth.app16.libls.xutils.db.annotation.Table
import com.google.gson.annotations.SerializedName

@Table(
    name = "ContactMsgDb",
    onCreated = "CREATE UNIQUE INDEX index_indexId ON ContactMsgDb(indexId,mData)"
)
data class ContactMsgDb(
    @Column(name = "indexId", isId = true) @SerializedName("indexId") private var indexId: String? = "",
    @Column(name = "mData")
    @SerializedName("mData")
    private var mData: String? = ""
) {

    fun setIndexId(indexId: String): ContactMsgDb {
        this.indexId = indexId
        return this
    }

    /**
     * A null column value reads as an empty string.
     */
    fun getData(): String {
        return mData ?: ""
    }

    fun setData(mData: String): ContactMsgDb {
        this.mData = mData
        return this
    }

}
