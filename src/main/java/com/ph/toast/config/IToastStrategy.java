package com.ph.toast.config;

import android.app.Application;

/**
 * description: Toast 策略接口
 */

public interface IToastStrategy {

    /**
     * 注册策略
     */
    void registerStrategy(Application application);

    /**
     * 绑定 Toast 样式
     */
    void bindStyle(IToastStyle<?> style);

    /**
     * 显示 Toast
     */
    void showToast(CharSequence text);

    /**
     * 取消 Toast
     */
    void cancelToast();

    /**
     * 创建一个新的 Toast
     */
    IToast createToast(Application application);
}
