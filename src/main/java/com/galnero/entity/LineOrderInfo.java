package com.galnero.entity;

import java.io.Serializable;

/**
 * 类别:固定线路集合订单内容实体类
 *
 */
public class LineOrderInfo implements Serializable {

	/**
	 * Fixed version id keeps serialized instances readable after compatible changes. Money fields
	 * mix strings and an int (discount_price), so parse them before computing.
	 */
	private static final long serialVersionUID = 1L;

	// 线路编号
	public String line_code;
	// 乘车日期
	public String start_time;
	// 车次类型
	public String item_model;
	// 上车地点
	public String on_site_name;
	// 下车地点
	public String off_site_name;
	// 总价格
	public String price;
	// 总价格 分
	public String total_fee_fen;
	// 原价
	public String original_price;
	// 优惠价格
	public String real_price;
	// 折扣减免
	public int discount_price;
	// 里程数
	public int mileage;
	// 车次介绍
	public String descript;
	// 车票卡
	public String line_card;
	// 是否退款
	public String is_refund;
	// 线路账面
	public String status;
	// 购买成功车票数量
	public String buy_count;
	// 优惠券抵消的金额
	public String coupon_price;
	// 是否使用优惠券
	public String coupon_used;

	// 乘车用户手机号
	public String mobile;
	// 会员ID
	public String member_id;
	// 订单号
	public String order_number;
	// 乘车城市code
	public String city_code;
	// 成车线路ID
	public String tog_line_id;
	// 乘车线路名称
	public String tog_line_name;
	// 创建时间
	public String create_time;
	// 上车站ID
	public String on_site_id;
	// 下车站ID
	public String off_site_id;
	// 线路类型
	public String line_type;
	// 主线路类型
	public String main_line_type;
	// 成车票可乘车时间
	public int take_time;
	// 平台
	public String platform_id;

	/** 支付结束时间 */
	public String pay_end_time;
	/** 支付方式 */
	public int pay_type;
	/** 分期乐支付跳转地址 */
	public String fenqile_url;
	/** 乘车月份 */
	public String month_str;
	/** 是否预售商品 */
	public int pre_sale_flag;
	/** 票类型 */
	public int ticket_type;
	public int ticket_model;
	// 旅行者保险
	public String insurance_amount;

}
