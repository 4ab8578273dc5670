// Stand-in for XPopup 2.x's SimpleCallback: only the members this SDK calls.
package com.auth.app16.libls.xpopup.interfaces;

import com.auth.app16.libls.xpopup.core.BasePopupView;

/**
 * Popup lifecycle callback; override the hooks you need.
 */
public class SimpleCallback {
    /** Called after the popup has closed and its own onDismiss hook has run. */
    public void onDismiss(BasePopupView popupView) {
    }
}
