package com.oblarix.sdk.album.bean

/**
 * One picked or sent media file: path is the file (a local path or a url), prePath the local
 * cover of a local video.
 */
class AlbumFile(
    var path: String? = null,
    var isFromLocal: Boolean = false,
    var prePath: String? = null
)
