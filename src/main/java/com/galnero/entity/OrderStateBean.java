package com.galnero.entity;

public class OrderStateBean {

    //等待接单  定制班车状态值
    public static final String STATE_WAIT_ORDER = "state_wait_order";
    //接单 定制班车状态值
    public static final String STATE_ROB_ORDER = "state_rob_order";
    //等待执行 定制班车状态值
    public static final String STATE_WAIT_RUN = "state_wait_run";
    //行驶中  定制班车状态值
    public static final String STATE_DRIVING = "state_driving";
    //等待付尾款 定制班车状态值
    public static final String STATE_WAIT_MONEY_END = "state_wait_money_end";
    //支付尾款 定制班车状态值
    public static final String STATE_PAY_END_MONEY = "state_pay_end_money";
    //定单完成 定制班车状态值
    public static final String STATE_FINISH = "state_finish";
    //退款成功 定制班车状态值
    public static final String STATE_BACK_MONEY_SUCCESS = "state_back_money_success";
    //等待支付 定制班车状态值
    public static final String STATE_WAIT_PAY = "state_wait_pay";
    //定单取消 定制班车状态值
    public static final String STATE_CLOSE = "state_close";

}
