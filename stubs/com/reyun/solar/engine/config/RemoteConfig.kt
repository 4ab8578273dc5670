// Stand-in for SolarEngine's remote configuration switch (com.reyun.solar.engine.config).
package com.reyun.solar.engine.config

class RemoteConfig {
    var enable = false
    var mergeType = MergeType.WITH_CACHE

    enum class MergeType { WITH_CACHE }
}
