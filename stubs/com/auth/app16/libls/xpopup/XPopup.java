// Stand-in for XPopup 2.x's XPopup: only the builder members this SDK calls.
package com.auth.app16.libls.xpopup;

import android.content.Context;

import com.auth.app16.libls.xpopup.core.BasePopupView;
import com.auth.app16.libls.xpopup.core.ConfirmPopupView;
import com.auth.app16.libls.xpopup.core.PopupInfo;
import com.auth.app16.libls.xpopup.interfaces.OnConfirmListener;
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback;

/**
 * Entry point for building popups.
 */
public class XPopup {

    private XPopup() {
    }

    /**
     * Collects the settings, then hands them to the popup built by asCustom or asConfirm.
     */
    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean value) {
            info.dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            info.dismissOnTouchOutside = value;
            return this;
        }

        /** false: the popup's window hides the status bar. */
        public Builder hasStatusBar(boolean value) {
            info.hasStatusBar = value;
            return this;
        }

        /** false: the popup's window hides the navigation bar. */
        public Builder hasNavigationBar(boolean value) {
            info.hasNavigationBar = value;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        /** Colour of the dimmed area around the popup; 0 leaves it clear. */
        public Builder shadowBgColor(int color) {
            info.shadowBgColor = color;
            return this;
        }

        public Builder maxWidth(int px) {
            info.maxWidth = px;
            return this;
        }

        public Builder maxHeight(int px) {
            info.maxHeight = px;
            return this;
        }

        public Builder popupHeight(int px) {
            info.popupHeight = px;
            return this;
        }

        /** Gives the settings to [popup]; call show() on the result. */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = info;
            return popup;
        }

        /** A centred dialog with a title, a message, cancel and confirm buttons. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            ConfirmPopupView popup = new ConfirmPopupView(context, title, content, listener);
            popup.popupInfo = info;
            return popup;
        }
    }
}
