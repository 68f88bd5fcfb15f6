/*
 * Payment parameters returned for an order, with separate fields for WeChat, Alipay and a
 * URL-based payment route.
 */
package com.galnero.entity;

public class PayOrderInfo {
	/**
	 * 微信预支付订单号
	 */
	public String wx_prepay_id;
	/**
	 * 微信支付参数
	 */
	public WXParams wx_params;
	/**
	 * 支付宝参数
	 */
	public String alipay_params;
	/**
	 * 支付宝回调方法
	 */
	public String ali_notify_url;
	/**
	 * 分期乐支付地址
	 */
	public String fenqile_url;
}
