/*
 * Maps one row of the OnLineMsgBean table, keyed by indexId, whose mData column holds a serialized
 * message list written by DbHelper. Chained setters return the row itself.
 */
package com.oblarix.sdk.steer.data_base

import com.auth.app16.libls.xutils.db.annotation.Column
import com.auth.app16.libls.xutils.db.annotation.Table
import com.google.gson.annotations.SerializedName

@Table(
    name = "OnLineMsgBean",
    onCreated = "CREATE UNIQUE INDEX index_indexId ON OnLineMsgBean(indexId,mData)"
)
data class OnLineMsgBeanWrapper(
    @Column(name = "indexId", isId = true) @SerializedName("indexId") private var indexId: String? = "",
    @Column(name = "mData")
    @SerializedName("mData")
    private var mData: String? = ""
) {

    fun setIndexId(indexId: String): OnLineMsgBeanWrapper {
        this.indexId = indexId
        return this
    }

    /**
     * A null column value reads as an empty string, which DbHelper treats like a missing row.
     */
    fun getData(): String {
        return mData ?: ""
    }

    fun setData(mData: String): OnLineMsgBeanWrapper {
        this.mData = mData
        return this
    }

}
