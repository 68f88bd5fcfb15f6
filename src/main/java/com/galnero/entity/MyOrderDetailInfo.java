package com.galnero.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MyOrderDetailInfo implements Serializable {

    /**
     * Inner, not static, so each OrderInfo holds its enclosing MyOrderDetailInfo. It can only be
     * created through one, and serializing it writes that outer object too.
     */
    public class OrderInfo implements Serializable {
        public Date createTime; //下单时间 或取消时间
        public String lineCode; //线路编号
        public int mainLineType; //定制班车
        public int lineType; //班线类型  0成人 1学生
        public String orderNumber; //主订单号
        public int payType; //支付类型
        /**
         * The price is text and must be parsed before any arithmetic.
         */
        public String price; //票价
        public String offSiteName; //下车地点
        public int status; //状态,10：待支付,20：待乘坐,30：已完成,40：退款成功,50：已关闭
        public String takeTime; //乘车时间
        public String onSiteName; //上车地点
        public List<SubOrder> subOrderList; //子订单列表
        public String startTime; //发车时间
        /**
         * 这两个字段 用来做站点的定位
         */
        public String onSiteLat; //上车地点 维度
        public String onSiteLng; //上车地点 经度
    }

    /**
     * Also an inner class, with the same tie to an enclosing MyOrderDetailInfo.
     */
    public class SubOrder implements Serializable {
        public String subOrderNumber;//子订单号
        public String datePrice;//天价格
        public String refundStatus;//0 未退款 1退款中 2退款成功 3 退款拒绝
        public String startDate;//子订单的服务日期
        public String startTime;//子订单的发车时间
    }

    /**
     * One day of the order's schedule with its seats.
     */
    public class MyOrderSchedule implements Serializable {
        public String date;
        public String totalSeat;
        public String validSeat;
        public String status;
    }
}
