// Stand-in for XPopup 2.x's BottomPopupView: only the members this SDK calls or overrides.
package com.auth.app16.libls.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A popup whose content sits at the bottom of the screen, full width unless a width is set.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    int gravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    int defaultWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
