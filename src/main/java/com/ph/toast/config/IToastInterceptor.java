package com.ph.toast.config;

/**
 * description: Toast 拦截器
 */

public interface IToastInterceptor {

    /**
     * 根据返回 true 来决定拦截还是不拦截
     */
    boolean intercept(CharSequence text);
}
