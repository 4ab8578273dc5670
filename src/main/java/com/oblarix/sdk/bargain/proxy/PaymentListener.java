/*
 * Payment result callback on top of AuthCallback; onLoginSuccess defaults to a no-op.
 */
package com.oblarix.sdk.bargain.proxy;

import com.oblarix.sdk.testimony.proxy.AuthCallback;

public interface PaymentListener extends AuthCallback {
    /**
     * 付款失败
     */
    void error();

    @Override
    default void onLoginSuccess(String s) {}

    /**
     * 付款成功
     */
    void success();
}
