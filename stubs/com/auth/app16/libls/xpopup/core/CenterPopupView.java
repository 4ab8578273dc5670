// Stand-in for XPopup 2.x's CenterPopupView: only the members this SDK calls or overrides.
package com.auth.app16.libls.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * A popup whose content sits in the middle of the screen.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    int gravity() {
        return Gravity.CENTER;
    }
}
