/*
 * Holds the two values passed to its constructor in public fields.
 */
package com.galnero.entity;

public class SendCodeBean {
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 人机校验参数
     */
    public String captchaVerifyParam;

    public SendCodeBean(String mobile, String captchaVerifyParam) {
        this.mobile = mobile;
        this.captchaVerifyParam = captchaVerifyParam;
    }
}
