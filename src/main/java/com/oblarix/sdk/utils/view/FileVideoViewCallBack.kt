package com.oblarix.sdk.utils.view

/**
 * Hears that FileVideoView has started an upload and gets its single uploaded result.
 */
interface FileVideoViewCallBack {
    fun onResult(ls: List<String>)
    fun onShowLoading()
}
