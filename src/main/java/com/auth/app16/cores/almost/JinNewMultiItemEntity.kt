package com.auth.app16.cores.almost

import com.auth.app16.libls.adapter.entity.MultiItemEntity

/**
 *  多种itemEntity协议
 */
interface JinNewMultiItemEntity : MultiItemEntity
