/*
 * Stores a collection of online messages as one JSON string under an id and reads it back. Storage
 * uses the OnLineMsgBean table through OnLineMsgBeanWrapper rows. On reading, each element is
 * rebuilt as the model class its itemType selects. Both operations run through x.task(), and the
 * read result goes to the caller's callback via post.
 */
package com.oblarix.sdk.steer.data_base

import com.blankj.utilcode.util.GsonUtils
import com.auth.app16.libls.xutils.x
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.tingle.AppHolder16

class DbHelper private constructor() {

    companion object {
        @Volatile
        private var mInstance: DbHelper? = null

        /**
         * Locks on the companion, so concurrent first calls still create one instance.
         */
        @Synchronized
        fun withDbHelper() = (mInstance ?: DbHelper().also { mInstance = it })

        private const val TAG: String = "DbHelper"
    }

    fun saveOnLineMsg(mId: String, co: Collection<OnLineMsgBean>) {
        val bean = OnLineMsgBeanWrapper().setIndexId(mId).setData(GsonUtils.toJson(co))
        // saveOrUpdate writes over the row with the same indexId, so a second save for an id
        // replaces the earlier list.
        x.task().run { x.getDb(AppHolder16.daoConfig).saveOrUpdate(bean) }
    }

    fun findOnLineMsg(mId: String, res: (List<OnLineMsgBean>) -> Unit) {
        val mList = mutableListOf<OnLineMsgBean>()
        x.task().run {
            val mMsgBeanWrapper = x.getDb(AppHolder16.daoConfig)
                .selector(OnLineMsgBeanWrapper::class.java)
                .where("indexId", "in", arrayOf(mId))
                .findFirst()
            // A missing row yields an empty string, which parses to JSON null, so the callback
            // gets an empty list.
            val data = mMsgBeanWrapper?.getData() ?: ""
            try {
                val mMsgList = JsonParser().parse(data)
                if (mMsgList is JsonArray) mMsgList.forEach {
                    if (it is JsonObject) {
                        // If an element lacks itemType, or the stored text is not valid JSON, the
                        // catch below swallows the exception and res is never called.
                        val itemType = it["itemType"].asInt
                        // the last model with a matching item type decides the target class
                        var modelBean: OnLineMsgBean? = null
                        for (model in OnLineMsgBean.modelList()) if (itemType == model.itemType) modelBean = model
                        // Elements whose itemType matches no model are skipped. The others are
                        // round-tripped through JSON into the model's runtime class.
                        modelBean?.javaClass?.let { cla ->
                            mList.add(GsonUtils.fromJson(GsonUtils.toJson(it), cla))
                        }
                    }
                }
                x.task().post { res.invoke(mList) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
