package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean

/** Text message from the service side. */
class ServiceMsgBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 1 }
}

/** Emoji image from the service side. */
class ServiceMsgEmjBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 2 }
}

/** Image from the service side. */
class ServiceMsgImgBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 3 }
}

/** Video from the service side. */
class ServiceMsgVideoBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 4 }
}

/** Question card from the service side; a tap opens the question's detail. */
class ServiceMoreMsgBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 5 }
}

/** Text message from the user. */
class UserMsgBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 6 }
}

/** Image from the user. */
class UserMsgImgBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 7 }
}

/** Video from the user. */
class UserVideoBean(model: OnLineChatModel? = null) : OnLineMsgBean(onItemType(), model) {
    companion object { fun onItemType() = 8 }
}
