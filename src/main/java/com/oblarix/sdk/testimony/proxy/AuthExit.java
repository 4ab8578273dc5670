/*
 * Callback invoked when the user exits login.
 */
package com.oblarix.sdk.testimony.proxy;

/**
 * 退出接口
 * onLoginExit
 */
public interface AuthExit {
    void onLoginExit();
}
