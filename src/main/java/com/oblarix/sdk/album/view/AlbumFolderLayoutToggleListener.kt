package com.oblarix.sdk.album.view

/**
 * Told each time the folder popup opens or closes.
 */
interface AlbumFolderLayoutToggleListener {
    fun onToggle()
}
