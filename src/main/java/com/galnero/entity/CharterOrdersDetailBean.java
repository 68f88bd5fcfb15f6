/*
 * Holds the charter-order detail answer as plain public fields: a status envelope (ret, code, msg,
 * message, timestamp) around one DataBean that carries the order, its fares, route points,
 * vehicles, drivers, payments and evaluation. Every class in the tree implements Serializable, so
 * the whole order can go through Java serialization as long as each runtime value put in the
 * Object-typed fields is serializable too. Apart from one constructor on PaymentAryBean there is
 * no logic; meaning is given to the fields by the code that reads them.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

//包车订单详情
public class CharterOrdersDetailBean implements Serializable {

    public String ret;
    public String code;
    public String msg;
    public String message;
    public String timestamp;
    /**
     * data is null on a new instance, so any read of order fields must check it first.
     */
    public DataBean data;

    public static class DataBean implements Serializable {

        public long orderId;
        public int status;
        public String charterRemark;
        public int charterType;
        public String charterCompanyName;
        public String createTime;
        public String startTime;
        public int passengerNumber;
        /**
         * Typed Object, this field keeps whatever value is assigned with no fixed type; readers
         * must check the runtime type before casting. The same holds for preTravelTime and
         * distributor.
         */
        public Object returnTripRatio;
        public String returnTime;
        public int distance;
        public double preDistance;
        public int navigationTime;
        public Object preTravelTime;
        /**
         * days is a double, so fractional day counts such as 1.5 fit without rounding.
         */
        public double days;
        /**
         * beforeBusFare and afterBusFare are long whole numbers while baseBusFare and busFare are
         * Strings, so comparing or adding them needs parsing first.
         */
        public long beforeBusFare;
        public BeforeMiscFeeBean beforeMiscFee;
        public long afterBusFare;
        public AfterMiscFeeBean afterMiscFee;

        public String baseBusFare;

        public String busFare;
        public String clientBearFee;
        public String linkMan;
        public String linkPhone;
        public String purpose;
        /**
         * Each CartBean has its own status and after-sale fields, so one order can hold vehicles
         * at different stages at the same time.
         */
        public List<CartBean> cart;
        public StartPointBean startPoint;
        public EndPointBean endPoint;
        /**
         * intraCity is false on a new instance until it is set.
         */
        public boolean intraCity;
        public List<ViaPointAryBean> viaPointAry;
        public List<DriverAryBean> driverAry;
        public OrderEvaluateBean orderEvaluate;
        public List<PaymentAryBean> paymentAry;
        public Object distributor;

        /**
         * canAfterSaleApply is a String here, not a boolean, so checks must compare its text.
         */
        public String canAfterSaleApply;

        public static class CartBean implements Serializable {
            public String itemId;
            public String busModelName;
            public String status; // 状态 已完成 ;已支付; 待付款; 待确认;//0:待确认(已拒绝、已作废、已完成),1:任务已约定,2:司机已确认,3:司机已出发,4:司机已到达,5:任务开始,6:任务结束
            public int seatNumber;
            public int number;
            public String afterSaleOrderId;//汇合后待付款，这个参数才会有值
            public String afterSaleStatus; //售后状态:0=无,1=汇合申请中,2=汇合退款中,3=汇合已退款,4=解约申请中,5=解约退款中,6=解约已退款
            public String afterSaleStatusDesc;//售后状态描述
            public String busModelId;
            public String logo; // 车辆图片
        }

        /**
         * StartPointBean, EndPointBean and ViaPointAryBean declare the same six fields but are
         * separate types, so a value of one cannot be assigned to another; copying means moving
         * field by field.
         */
        public static class StartPointBean implements Serializable {
            public String cityCode;
            public String city;
            public double lng;
            public double lat;
            public String placeDetail;
            public String areaCode;
        }

        public static class EndPointBean implements Serializable {
            public String cityCode;
            public String city;
            public double lng;
            public double lat;
            public String placeDetail;
            public String areaCode;
        }

        public static class ViaPointAryBean implements Serializable {
            public String cityCode;
            public String city;
            public double lng;
            public double lat;
            public String placeDetail;
            public String areaCode;
        }

        public static class DriverAryBean implements Serializable {
            public String driverId;
            public String driverName;
            public String driverMobile;
            public String carNo;
        }

        /**
         * driverScore and busScore are ints, so a new instance reports 0 for both until they are
         * assigned.
         */
        public static class OrderEvaluateBean implements Serializable {

            public String content;
            public boolean anonymity;
            public int driverScore;
            public int busScore;
            public List<String> imgAry;
        }

        public static class PaymentAryBean implements Serializable {

            public String payChannel;
            public String createTime;
            public String amount;
            public String status;

            /**
             * This is the only constructor, so Java provides no no-argument constructor for this
             * type; code that creates one must pass all four values.
             */
            public PaymentAryBean(String payChannel, String createTime, String amount, String status) {
                this.payChannel = payChannel;
                this.createTime = createTime;
                this.amount = amount;
                this.status = status;
            }
        }


        /**
         * BeforeMiscFeeBean and AfterMiscFeeBean repeat the parking, toll, food and hotel fields
         * as separate types. totalFee is a double while the item amounts are Strings, and nothing
         * here adds the items up into totalFee.
         */
        public static class BeforeMiscFeeBean implements Serializable {

            public double totalFee;
            public String parkingFee;
            public String tollFee;
            public int foodFeeUnitPrice;
            public String foodFeeAmount;
            public int hotelFeeUnitPrice;
            public String hotelFeeAmount;
            public String clientActivityAmount;

            public String beforePayChannel;

            public String beforePayChannelDesc;

        }

        public static class AfterMiscFeeBean implements Serializable {
            public double totalFee;
            public String parkingFee;
            public String tollFee;
            public int foodFeeUnitPrice;
            public String foodFeeAmount;
            public int hotelFeeUnitPrice;
            public String hotelFeeAmount;
            public String outKmQty;

            public String outKmAmount;
            /**
             * timeoutHourQty is Object while outKmQty is a String, so the two quantities need
             * different handling before use.
             */
            public Object timeoutHourQty;
            public String timeoutAmount;

            public String afterPayChannel;

            public String afterPayChannelDesc;

            public String adjustBusFare;

            public String adjustBusFareRemark;
        }


    }

}
