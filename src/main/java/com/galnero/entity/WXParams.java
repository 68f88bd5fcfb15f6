package com.galnero.entity;

import java.io.Serializable;

/**
 * WeChat Pay request parameters as the server gives them for an order.
 */
public class WXParams implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
