/*
 * Callbacks a bargain flow reports through: dialog visibility, final success or failure with a
 * message, and floating-ball removal.
 */
package com.auth.app16.cores.bargains;

public interface OnBargainResultListener {

    /**
     * 显示/隐藏交易dialog
     * */
    void onShowDialog(boolean show);

    /**
     * 交易结束结果
     * */
    void onResult(boolean isSuccess, String message);

    /**
     * 交易成功悬浮球消失
     * */
    void onVanish();

}
