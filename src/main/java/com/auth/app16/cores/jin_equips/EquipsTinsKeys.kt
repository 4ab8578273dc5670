/*
 * Keys for the shared settings map in TinsEquips; CONFIG_READY marks that configure() has
 * finished.
 */
package com.auth.app16.cores.jin_equips

enum class EquipsTinsKeys {
    CONFIG_READY,
    MatchId,
    MatchKey,
    MatchBaseUrlCrypt,
    MatchBaseUrl,
    MatchLoadingLayout,
    MatchRequestWaiting,
    MatchApiUrl,
    MatchBgImg,
    MatchMsgRead,
    InitReFreshToken,
    ReFreshTokenOver
}
