// Stand-in for XPopup 2.x's OnConfirmListener: only the members this SDK calls.
package com.auth.app16.libls.xpopup.interfaces;

/**
 * Called when the confirm button of a confirm popup is tapped.
 */
public interface OnConfirmListener {
    void onConfirm();
}
