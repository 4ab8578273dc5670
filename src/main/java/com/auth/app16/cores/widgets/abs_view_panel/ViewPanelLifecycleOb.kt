package com.auth.app16.cores.widgets.abs_view_panel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer of a view panel: the host activity's events reach [onStateChanged], which
 * does nothing unless a panel overrides it.
 */
interface ViewPanelLifecycleOb : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}
}
