/*
 * An order card for a customer service chat. The caller fills url, picture, title, description,
 * price and button look through setters. There are no getters, so a consumer must read the private
 * fields by name, as a JSON serializer does.
 */
package com.selrivex.passenger.bean;

/**
 * 客服会话里发送的订单卡片
 */
public class CSDShopCardBean {
    private String url;
    private String picurl;
    private String title;
    private String description;
    private String price;
    private String buttonStyle;
    private String buttonTitle;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }
}
