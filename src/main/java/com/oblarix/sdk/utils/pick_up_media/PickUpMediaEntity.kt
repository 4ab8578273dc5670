/*
 * Holds one picked media item: its type, which is one of the IMAGE or VIDEO tags, plus its path
 * and local URI strings.
 */
package com.oblarix.sdk.utils.pick_up_media

data class PickUpMediaEntity(
    val type: String,
    val path: String,
    val localUri: String
){
    companion object {
        const val IMAGE = "PickUpMedia_Image"
        const val VIDEO = "PickUpMedia_Video"
    }

    override fun toString(): String {
        return "PickUpMediaEntity(type='$type', path='$path', localUri='$localUri')"
    }
}
