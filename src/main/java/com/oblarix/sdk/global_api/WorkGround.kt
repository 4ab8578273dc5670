/*
 * Static entry points that fetch the game API address when it is missing and decide, from login
 * state and TokenRefreshFlags, whether to request a new token or only reload config. refreshToken
 * either calls onRefreshToken, whose success path comes back to onConfig, or goes to onConfig
 * directly.
 */
package com.oblarix.sdk.global_api

import android.content.Context

import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.tingle.AppHolder16

class WorkGround {
    companion object {
        const val GAME_API = "GameApi"

        /**
         * 本地没有接口地址的时候,重新获取一遍接口地址
         */
        @JvmStatic
        fun getGameApi(context: Context) {
            // Does nothing until the configurator is ready, or once an address is already stored.
            if (!AppHolder16.getConfigurator().isReady) return
            if (AppHolder16.getConfigurator().getGameApiUrl() != null) return
            AppHolder16.getContext().gameApi()
        }

        /**
         * 刷新Token的时候
         */
        @JvmStatic
        fun onConfig(context: Context) {
            wuYiConfig()
            sendSavedCrash()
            // Read counts are only fetched for a logged-in user after a refresh has completed.
            if (!AuthInfo.isLoginOut() && TokenRefreshFlags.ins.isRefreshToken) {
                msgReadCount()
            }
        }

        @JvmStatic
        fun refreshToken() {
            // A logged-out user gets no token request; the flags are marked as if the refresh had
            // finished, so the config reload still runs.
            if (AuthInfo.isLoginOut()) {
                TokenRefreshFlags.ins.toRefreshToken = false
                TokenRefreshFlags.ins.isRefreshToken = true
                onConfig(AppHolder16.getContext())
            } else {
                // A new token is requested only while toRefreshToken is set, which it is at first
                // and again after a non-400 failure. It is cleared at once, so repeated calls go
                // to onConfig.
                if (TokenRefreshFlags.ins.toRefreshToken) {
                    onRefreshToken()
                    TokenRefreshFlags.ins.toRefreshToken = false
                } else {
                    onConfig(AppHolder16.getContext())
                }
            }
        }

    }
}
