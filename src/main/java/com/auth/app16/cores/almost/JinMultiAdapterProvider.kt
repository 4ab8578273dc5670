package com.auth.app16.cores.almost

import com.auth.app16.libls.adapter.provider.BaseItemProvider

/**
 *  一类JinNewMultiItemEntity实体的Provider
 */
abstract class JinMultiAdapterProvider<T : JinNewMultiItemEntity> : BaseItemProvider<T>()
