package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.videoview

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * Media engine of the service video player, handed to `Jzvd.setUp` as a class. Plays through
 * android.media.MediaPlayer (the player's own JZMediaSystem; no ExoPlayer on the class path),
 * looping when the data source asks for it.
 */
class GiftBagJZMediaSystem(jzvd: Jzvd) : JZMediaSystem(jzvd)
