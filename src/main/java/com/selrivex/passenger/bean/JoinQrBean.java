/*
 * Holds the fields read from an enterprise invitation QR code.
 */
package com.selrivex.passenger.bean;

/**
 * 企业邀请二维码内容 {"id":"企业id","name":"企业名称","timesTamp":"时间戳","sign":"签名"}
 */
public class JoinQrBean {
    private String id;
    private String companyId;
    private String name;
    private String timesTamp;
    private String sign;

    public String getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    /**
     * getTimestamp reads timesTamp, the key as spelled in the QR content. Renaming the field to
     * match the getter would stop it being filled.
     */
    public String getTimestamp() {
        return timesTamp;
    }

    public String getSign() {
        return sign;
    }
}
