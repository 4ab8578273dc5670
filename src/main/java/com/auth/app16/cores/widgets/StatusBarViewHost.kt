/*
 * Contract for an owner that adds and removes StatusBarView spacers and supplies the status bar
 * height.
 */
package com.auth.app16.cores.widgets

interface StatusBarViewHost {
    fun addStatusBarViews(statusBarView: StatusBarView)
    fun removeStatusBarViews(statusBarView: StatusBarView)
    fun statusBarHeight():Int
}
