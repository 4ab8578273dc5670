package com.oblarix.sdk.testimony;

/**
 * 其他事件接口
 */

public interface AuthEventProxy {

    /**
     * 是否登录成功
     */
    boolean isAuthLogin();

    /**
     * 你是否同意了权限
     */
    boolean isAgreeDeal();

    /**
     * 设置权限同意状态
     */
    void setOnAgreeDeal(boolean b);
}
