/*
 * A JzvdStd video player whose only change is that it inflates the album's own player layout.
 */
package com.oblarix.sdk.album.utils.videolist.widget.video_view

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JzvdStd
import com.oblarix.sdk.R

class AlbumVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {
  override fun getLayoutId(): Int {
    return R.layout.tingle_album_cad_video_player
  }
}
