// Stand-in for XPopup 2.x's PopupInfo: only the settings this SDK's builders use.
package com.auth.app16.libls.xpopup.core;

import com.auth.app16.libls.xpopup.interfaces.SimpleCallback;

/**
 * Settings one popup is shown with; sizes in px, 0 meaning "not set".
 */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public int shadowBgColor = 0x6f000000;
    public int maxWidth;
    public int maxHeight;
    public int popupWidth;
    public int popupHeight;
    public SimpleCallback callback;
}
