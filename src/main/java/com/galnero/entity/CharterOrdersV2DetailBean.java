/*
 * Holds the version-two charter-order detail answer: code, message and timestamp around one
 * DataDTO whose field names match the keys in the sample kept in the class comment. For each end
 * of the trip DataDTO has two forms side by side, flat fields such as startLat and
 * startPlaceDetail and nested StartPointDTO and EndPointDTO objects, and nothing here copies one
 * into the other. Money comes both as raw numbers and as Yuan-suffixed text; in the sample
 * totalAmount 100.0 sits next to totalAmountYuan "1.00". Every type implements Serializable, and
 * the only logic is the PaymentAryBean constructor.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

//包车订单详情，2.0
public class CharterOrdersV2DetailBean implements Serializable {


    /**
     * code : 0
     * message :
     * timestamp : 1706172600404
     * data : {"id":10133,"orderNo":"10133","userId":5264022,"idCode":0,"signLineId":"100530","status":8,"statusDesc":"已结车","orderChannel":2,"orderChannelDesc":"线路预约","totalAmount":100.0,"totalAmountYuan":"1.00","startAreaCode":"110106","function":"游乐园","startPoint":{"cityCode":"110000","city":"北京","areaCode":"110106"},"endAreaCode":"","endPoint":{"cityCode":"","city":"","lng":0.0,"lat":0.0,"placeDetail":"","areaCode":""},"viaPointAry":[],"viaRemark":"","charterType":3,"charterTypeDesc":"短租","expenseRemarks":"超里程费","charterRemark":"行程要求","businessOpportunityId":"","charterCompanyId":10449,"parentId":null,"startTime":"2023-11-20 11:11","returnTime":"2023-11-21 11:11","tripEndCount":0,"distance":20000,"passengerNum":0,"navigationTime":3,"invoiceId":10893,"layout":"","shuttleBusRemark":"","guideRemark":null,"endRemark":"","cityId":10,"backToRemark":"","refundMode":0,"tripTypes":"","day":"","afterBusFareVo":{"id":null,"orderId":null,"afterBusFare":100.0,"outKm":false,"outKmUnitPrice":0.0,"outKmAmount":"","timeoutHour":false,"timeoutUnitPrice":0.0,"timeoutAmount":"","incidentalExpenses":[],"incidentalExpensesTotalAmount":0.0,"expenseRemarks":"","afterBusFareYuan":"","afterPayAmountYuan":"1.00"},"auditStatus":null,"auditBy":null,"auditName":"","auditTime":"","auditRemark":"","grabUserId":null,"grabUserName":"","grabTime":"","grabStatus":null,"grabStatusDesc":null,"ownerEnterpriseId":"","orderMobile":null,"createTime":"2023-11-20 11:11","beforePayAmountYuan":"1.00","canAfterSaleApply":true,"actualTotalAmountYuan":"1.00","busFare":100.0,"items":[{"id":21336,"orderId":10133,"modelId":"FS4","categoryName":"中型","unitPrice":1,"number":2,"seatNum":18,"passengerNum":0,"hasLuggage":1,"hasLuggageDesc":"行李","categoryId":2,"quotationId":21336,"quotationContent":null,"afterSaleStatus":0,"afterSaleStatusDesc":null,"status":"","statusDesc":"上车地点待司机确认"}],"mainDriverId":1654,"charterTripDriver":null,"paymentAry":[{"payChannelDesc":null,"payChannel":0,"createTime":"2023-11-20 11:11","amount":"0.50","status":1},{"payChannelDesc":null,"payChannel":1,"createTime":"2023-11-20 11:11","amount":"0.50","status":1}],"driverAry":[],"orderEvaluate":{"serviceScore":-1,"incarScore":-1,"anonymity":false,"content":"","imgAry":[]}}
     */

    public String code;
    /**
     * message is empty text in the sample when code is 0.
     */
    public String message;
    public String timestamp;
    /**
     * data is null on a new instance, so readers must check it before reaching any order field.
     */
    public DataDTO data;

    /**
     * Fields that the sample does not send, such as userName, mobile, linkMan and avatar, stay
     * null, and unset numbers stay 0 or 0.0 on a new instance.
     */
    public static class DataDTO implements Serializable {
        /**
         * id : 10133
         * orderNo : 10133
         * userId : 5264022
         * idCode : 0
         * signLineId : 100530
         * status : 8
         * statusDesc : 已结车
         * orderChannel : 2
         * orderChannelDesc : 线路预约
         * totalAmount : 100.0
         * totalAmountYuan : 1.00
         * startAreaCode : 110106
         * function : 游乐园
         * startPoint : {"cityCode":"110000","city":"北京","areaCode":"110106"}
         * endAreaCode :
         * endPoint : {"cityCode":"","city":"","lng":0,"lat":0,"placeDetail":"","areaCode":""}
         * viaPointAry : []
         * viaRemark :
         * charterType : 3
         * charterTypeDesc : 短租
         * expenseRemarks : 超里程费
         * charterRemark : 行程要求
         * businessOpportunityId :
         * charterCompanyId : 10449
         * parentId : null
         * startTime : 2023-11-20 11:11
         * returnTime : 2023-11-21 11:11
         * tripEndCount : 0
         * distance : 20000
         * passengerNum : 0
         * navigationTime : 3
         * invoiceId : 10893
         * layout :
         * shuttleBusRemark :
         * guideRemark : null
         * endRemark :
         * cityId : 10
         * backToRemark :
         * refundMode : 0
         * tripTypes :
         * day :
         * afterBusFareVo : {"id":null,"orderId":null,"afterBusFare":100,"outKm":false,"outKmUnitPrice":0,"outKmAmount":"","timeoutHour":false,"timeoutUnitPrice":0,"timeoutAmount":"","incidentalExpenses":[],"incidentalExpensesTotalAmount":0,"expenseRemarks":"","afterBusFareYuan":"","afterPayAmountYuan":"1.00"}
         * auditStatus : null
         * auditBy : null
         * auditName :
         * auditTime :
         * auditRemark :
         * grabUserId : null
         * grabUserName :
         * grabTime :
         * grabStatus : null
         * grabStatusDesc : null
         * ownerEnterpriseId :
         * orderMobile : null
         * createTime : 2023-11-20 11:11
         * beforePayAmountYuan : 1.00
         * canAfterSaleApply : true
         * actualTotalAmountYuan : 1.00
         * busFare : 100.0
         * items : [{"id":21336,"orderId":10133,"modelId":"FS4","categoryName":"中型","unitPrice":1,"number":2,"seatNum":18,"passengerNum":0,"hasLuggage":1,"hasLuggageDesc":"行李","categoryId":2,"quotationId":21336,"quotationContent":null,"afterSaleStatus":0,"afterSaleStatusDesc":null,"status":"","statusDesc":"上车地点待司机确认"}]
         * mainDriverId : 1654
         * charterTripDriver : null
         * paymentAry : [{"payChannelDesc":null,"payChannel":0,"createTime":"2023-11-20 11:11","amount":"0.50","status":1},{"payChannelDesc":null,"payChannel":1,"createTime":"2023-11-20 11:11","amount":"0.50","status":1}]
         * driverAry : []
         * orderEvaluate : {"serviceScore":-1,"incarScore":-1,"anonymity":false,"content":"","imgAry":[]}
         */

        public int id;
        /**
         * orderNo is text; in the sample it holds the same digits as id, "10133" against 10133.
         */
        public String orderNo;
        public int userId;
        public String userName;
        public String mobile;
        public String signLineId;
        /**
         * status is a number and statusDesc is its display text, sent together in the sample, so a
         * screen can show statusDesc without its own code table.
         */
        public int status;
        public String statusDesc;
        public int orderChannel;
        public String orderChannelDesc;
        /**
         * totalAmount and totalAmountYuan describe one sum at two scales: the sample has 100.0
         * here and "1.00" in the text field, a factor of 100; nothing in this class converts
         * between them.
         */
        public double totalAmount;
        public String totalAmountYuan;
        public String linkMan;
        public String linkPhone;
        public String startTime;
        public String returnTime;
        public int tripEndCount;
        public int distance;
        public int navigationTime;
        public String startAreaCode;
        /**
         * startCityCode, startLat, startLng and startPlaceDetail repeat what startPoint can hold;
         * the two are not kept in step here, so readers must pick one source and fall back when it
         * is empty.
         */
        public String startCityCode;
        public double startLat;
        public double startLng;
        public String startPlaceDetail;
        /**
         * In the sample startPoint carries only cityCode, city and areaCode, so its lng and lat
         * stay 0.0; a zero coordinate can therefore mean the value was not sent.
         */
        public StartPointDTO startPoint;
        public String endAreaCode;
        public String endCityCode;
        public double endLat;
        public double endLng;
        public String endPlaceDetail;
        /**
         * In the sample endPoint is present but every string is empty and both coordinates are 0,
         * so an empty destination shows up as blank values and not as null; checks must look at
         * the text, not only at null.
         */
        public EndPointDTO endPoint;
        /**
         * viaPointAry is an empty list in the sample, so loops over it must handle zero via
         * points.
         */
        public List<ViaPointAryDTO> viaPointAry;
        public String ownerEnterpriseId;
        public String createTime;
        /**
         * canAfterSaleApply is a boolean here but a String in CharterOrdersDetailBean, so code
         * moving values between the two beans must convert.
         */
        public boolean canAfterSaleApply;
        public double busFare;
        public String avatar;
        /**
         * The sample has serviceScore and incarScore both at -1 next to empty content and imgAry,
         * so readers meet negative scores and must handle them before display.
         */
        public OrderEvaluateBean orderEvaluate;

        /**
         * In the sample beforePayAmountYuan and actualTotalAmountYuan are both "1.00", which
         * matches the two paymentAry amounts of "0.50" each added together.
         */
        public String beforePayAmountYuan;
        public String actualTotalAmountYuan;

        public String charterCompanyName;

        public String charterRemark;



        public String expenseRemarks;
        /**
         * charterType is a number and charterTypeDesc its label; the sample pairs 3 with a text
         * label.
         */
        public int charterType;
        public String charterTypeDesc;
        public String dispatcherMobile;
        /**
         * items holds the booked vehicle lines; the sample has one line with number 2 and seatNum
         * 18.
         */
        public List<ItemsDTO> items;
        public String auditRemark;
        //计费规则
        public AfterBusFareVoDTO afterBusFareVo;


        /**
         * auditBy, grabUserId and grabStatus are Object, which can hold the null the sample sends
         * where a primitive int field could not; a non-null value must have its runtime type
         * checked before casting.
         */
        public Object auditBy;
        public String auditName;
        public String auditTime;
        public Object grabUserId;
        public String grabUserName;
        public String grabTime;
        public Object grabStatus;
        public String grabStatusDesc;

        /**
         * paymentAry entries keep payChannel and status as Strings although the sample sends them
         * as numbers such as 0, 1 and 1.
         */
        public List<PaymentAryBean> paymentAry;
        public List<DriverAryBean> driverAry;


        public static class ViaPointAryDTO implements Serializable {
            public String cityCode;
            public String city;
            public double lng;
            public double lat;
            public String placeDetail;
            public String areaCode;
        }

        /**
         * Several numeric values are typed String here, such as id, unitPrice and quotationId; in
         * the sample quotationId 21336 equals id, so arithmetic on them needs parsing first.
         */
        public static class ItemsDTO implements Serializable {
            /**
             * id : 21336
             * orderId : 10133
             * modelId : FS4
             * categoryName : 中型
             * unitPrice : 1
             * number : 2
             * seatNum : 18
             * passengerNum : 0
             * hasLuggage : 1
             * hasLuggageDesc : 行李
             * categoryId : 2
             * quotationId : 21336
             * quotationContent : null
             * afterSaleStatus : 0
             * afterSaleStatusDesc : null
             * status :
             * statusDesc : 上车地点待司机确认
             */
            public String status;
            public String afterSaleStatusDesc;
            /**
             * afterSaleStatus is an int while afterSaleStatusDesc is its text; the sample sends 0
             * with a null description, so the description cannot be assumed present.
             */
            public int afterSaleStatus;
            public String logo;
            public String statusDesc;

            public String id;
            public int orderId;
            public String modelId;
            public String categoryName;
            /**
             * unitPrice is text ("1" in the sample) while number is an int (2), and no line total
             * is worked out here.
             */
            public String unitPrice;
            public int number;
            public int seatNum;
            public int passengerNum;
            /**
             * hasLuggage is an int flag with hasLuggageDesc as its label; the sample pairs 1 with
             * a text label.
             */
            public int hasLuggage;
            public String hasLuggageDesc;
            public int categoryId;
            public String quotationId;
            public String quotationContent;
        }


        /**
         * StartPointDTO, EndPointDTO and ViaPointAryDTO declare the same six fields as separate
         * types, so values are not assignable between them.
         */
        public static class StartPointDTO implements Serializable {
            /**
             * cityCode : 110000
             * city : 北京
             * areaCode : 110106
             */

            public double lng;
            public double lat;
            public String cityCode;
            public String city;
            public String placeDetail;
            public String areaCode;
        }

        public static class EndPointDTO implements Serializable {
            /**
             * cityCode :
             * city :
             * lng : 0
             * lat : 0
             * placeDetail :
             * areaCode :
             */

            public double lng;
            public double lat;
            public String cityCode;
            public String city;
            public String placeDetail;
            public String areaCode;
        }

        /**
         * id : null
         * orderId : null
         * afterBusFare : 100
         * outKm : false
         * outKmUnitPrice : 0
         * outKmAmount :
         * timeoutHour : false
         * timeoutUnitPrice : 0
         * timeoutAmount :
         * incidentalExpenses : []
         * incidentalExpensesTotalAmount : 0
         * expenseRemarks :
         * afterBusFareYuan :
         * afterPayAmountYuan : 1.00
         */

        public static class AfterBusFareVoDTO implements Serializable {
            /**
             * outKm and timeoutHour are flags paired with unit price and amount fields; in the
             * sample both flags are false with 0 unit prices and empty amount text.
             */
            public double outKmUnitPrice;
            public String outKmAmount;
            public double timeoutUnitPrice;
            public String timeoutAmount;
            /**
             * orderId is Object and null in the sample.
             */
            public Object orderId;
            public boolean outKm;
            public boolean timeoutHour;
            /**
             * incidentalExpenses and incidentalExpensesTotalAmount are kept side by side; the
             * sample has an empty list and a total of 0, and nothing here recomputes the total
             * from the list.
             */
            public List<IncidentalExpensesBean> incidentalExpenses;
            public double incidentalExpensesTotalAmount;
            public String expenseRemarks;
            public String afterBusFareYuan;
            public String afterPayAmountYuan;
            /**
             * afterBusFare is on the same scale as totalAmount: the sample has 100 here and
             * afterPayAmountYuan "1.00".
             */
            public double afterBusFare;
        }

        /**
         * This evaluation type uses serviceScore and incarScore, while CharterOrdersDetailBean
         * uses driverScore and busScore, so the two are not interchangeable.
         */
        public static class OrderEvaluateBean implements Serializable {
            /**
             * serviceScore : -1
             * incarScore : -1
             * anonymity : false
             * content :
             * imgAry : []
             */

            public int serviceScore;
            public int incarScore;

            public boolean anonymity;
            public String content;
            public List<String> imgAry;
        }

        public static class PaymentAryBean implements Serializable {

            public String payChannel;
            public String payChannelDesc;
            public String createTime;
            public String amount;
            public String status;

            /**
             * The constructor sets four of the five fields, so payChannelDesc stays null on any
             * instance built through it; as the only constructor it also leaves no no-argument
             * one.
             */
            public PaymentAryBean(String payChannel, String createTime, String amount, String status) {
                this.payChannel = payChannel;
                this.createTime = createTime;
                this.amount = amount;
                this.status = status;
            }
        }

        /**
         * driverAry is an empty list in the sample, so code listing drivers must handle none.
         */
        public static class DriverAryBean implements Serializable {
            public String driverId;
            public String driverName;
            public String driverMobile;
            public String carNo;
        }

        /**
         * Every field is a String, including amount, so summing expenses needs parsing first.
         */
        public static class IncidentalExpensesBean implements Serializable {
            public String amount;
            public String orderId;
            public String id;
            public String incidentalExpensesId;
            public String incidentalExpensesName;
        }
    }
}
