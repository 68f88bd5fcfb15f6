/*
 * Turns an order-detail response into a MyOrderDetailInfo. The payment code is read from the data
 * object. The nested order_info object is copied field by field into an OrderInfo, together with
 * its sub-order, schedule and passenger arrays. The result is published through the public
 * myOrderDetailInfo field; when data is absent that field keeps its earlier value, so on a fresh
 * parser it stays null. The other fields are scratch state reused while the lists are built, and
 * each parse replaces the lists rather than appending to them.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyOrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderDetailParser extends JsonParser {
    public MyOrderDetailInfo myOrderDetailInfo;
    /**
     * Scratch list for sub-orders. A fresh list is assigned whenever a sub_order_list array is
     * present, and that same list object is handed to the OrderInfo.
     */
    private List<MyOrderDetailInfo.SubOrder> subOrderList;
    private MyOrderDetailInfo.SubOrder subOrder;
    /**
     * Scratch list for schedules, assigned and handed over in the same way as subOrderList.
     */
    private List<MyOrderDetailInfo.MyOrderSchedule> scheduleList;
    private MyOrderDetailInfo.MyOrderSchedule schedule;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj != null && !"".equals(obj)) {
            // Nothing is built unless the response has a data object. Missing keys below fall back
            // to the org.json defaults, so absent strings become "" and absent numbers become 0.
            JSONObject payObj = obj.optJSONObject("data");
            if (payObj != null) {
                this.myOrderDetailInfo = new MyOrderDetailInfo();
                // payment_cd sits directly under data, beside order_info rather than inside it.
                this.myOrderDetailInfo.payment_cd = payObj.optInt("payment_cd");
                JSONObject orderInfo = payObj.optJSONObject("order_info");
                if (orderInfo != null) {
                    // OrderInfo is an inner class, so it needs an enclosing MyOrderDetailInfo;
                    // here that is a new instance, while the sub-order, schedule and passenger
                    // objects below are bound to myOrderDetailInfo.
                    MyOrderDetailInfo.OrderInfo info = new MyOrderDetailInfo().new OrderInfo();
                    info.togLineId = orderInfo.optLong("tog_line_id");
                    info.orderNumber = orderInfo.optString("order_number");
                    // Only create_time is turned into a date via TimeUtil; start_time,
                    // pay_end_time and the other times stay as the raw server strings.
                    info.createTime = TimeUtil.parseStringToDate(orderInfo.optString("create_time"));
                    info.price = orderInfo.optString("price");
                    info.realPrice = orderInfo.optString("real_price");
                    info.couponPrice = orderInfo.optString("coupon_price");
                    info.couponUsed = orderInfo.optString("coupon_used");
                    info.onSiteName = orderInfo.optString("on_site_name");
                    info.offSiteName = orderInfo.optString("off_site_name");
                    info.status = orderInfo.optInt("status");
                    info.isRefund = orderInfo.optString("is_refund");
                    info.payType = orderInfo.optInt("pay_type");
                    info.startTime = orderInfo.optString("start_time");
                    info.mileage = orderInfo.optString("mileage");
                    info.takeTime = orderInfo.optString("take_time");
                    info.dayPrice = orderInfo.optString("day_price");
                    info.lineCode = orderInfo.optString("line_code");
                    info.buyCount = orderInfo.optString("buy_count");
                    info.onSiteLng = orderInfo.optString("on_site_lng");
                    info.onSiteLat = orderInfo.optString("on_site_lat");
                    info.offSiteLng = orderInfo.optString("off_site_lng");
                    info.offSiteLat = orderInfo.optString("off_site_lat");
                    info.onSiteType = orderInfo.optInt("on_site_type");
                    info.offSiteType = orderInfo.optInt("off_site_type");
                    info.ticketModel = orderInfo.optInt("ticket_model");
                    info.ticketType = orderInfo.optInt("ticket_type");
                    info.preSaleFlag = orderInfo.optInt("pre_sale_flag");
                    info.originalPrice = orderInfo.optString("original_price");
                    info.discountPrice = orderInfo.optString("discount_price");
                    info.payEndTime = orderInfo.optString("pay_end_time");
                    // The JSON key insurance_amount is read as an int into insuranceAmout.
                    info.insuranceAmout = orderInfo.optInt("insurance_amount");
                    info.contactMobile = orderInfo.optString("contact_mobile");
                    info.mainLineType = orderInfo.optInt("main_line_type");
                    info.lineType = orderInfo.optInt("line_type");
                    info.totalAmount = orderInfo.optInt("total_amount");
                    info.lineTypeName = orderInfo.optString("line_type_name");
                    JSONArray subOrderArray = orderInfo.optJSONArray("sub_order_list");
                    // An empty sub_order_list still yields an empty, non-null list on the
                    // OrderInfo; only a missing array leaves the field as it was.
                    if (subOrderArray != null) {
                        subOrderList = new ArrayList<>();
                        int length = subOrderArray.length();
                        for (int i = 0; i < length; i ++) {
                            JSONObject obj1 = subOrderArray.optJSONObject(i);
                            // Each SubOrder is added to the scratch list, and the shared subOrder
                            // field is overwritten on the next pass, so after the loop it refers
                            // to the last element.
                            subOrder = this.myOrderDetailInfo.new SubOrder();
                            this.subOrder.startDate = obj1.optString("start_date");
                            this.subOrder.startTime = obj1.optString("start_time");
                            this.subOrder.subOrderNumber = obj1.optString("sub_order_number");
                            this.subOrder.refundStatus = obj1.optString("refund_status");
                            this.subOrder.datePrice = obj1.optString("date_price");
                            subOrderList.add(subOrder);
                        }
                        info.subOrderList = subOrderList;
                    }
                    JSONArray scheduleArray = orderInfo.optJSONArray("schedule_list");
                    if (scheduleArray != null) {
                        scheduleList = new ArrayList<>();
                        int length = scheduleArray.length();
                        for (int i = 0; i < length; i ++) {
                            JSONObject obj1 = scheduleArray.optJSONObject(i);
                            schedule = this.myOrderDetailInfo.new MyOrderSchedule();
                            // Seat counts and status are kept as strings, so a numeric total_seat
                            // of 45 becomes "45".
                            this.schedule.date = obj1.optString("date");
                            this.schedule.totalSeat = obj1.optString("total_seat");
                            this.schedule.validSeat = obj1.optString("valid_seat");
                            this.schedule.status = obj1.optString("status");
                            scheduleList.add(schedule);
                        }
                        info.scheduleList = scheduleList;
                    }
                    JSONArray objs = orderInfo.optJSONArray("passenger_list");
                    // Unlike the two arrays above, passengers are filled only when the array has
                    // at least one entry, so an empty passenger_list leaves passengerList
                    // unassigned.
                    if (objs != null && objs.length() > 0) {
                        info.passengerList = new ArrayList<>();
                        for (int m = 0; m < objs.length(); m++) {
                            MyOrderDetailInfo.Passenger passenger = this.myOrderDetailInfo.new Passenger();
                            JSONObject passengerObj = objs.optJSONObject(m);
                            passenger.name = passengerObj.optString("name");
                            passenger.card = passengerObj.optString("card");
                            passenger.mobile = passengerObj.optString("mobile");
                            info.passengerList.add(passenger);
                        }
                    }
                    // The OrderInfo is attached only after all three lists are filled. Without an
                    // order_info object, myOrderDetailInfo keeps its payment code but gets no
                    // orderInfo.
                    this.myOrderDetailInfo.orderInfo = info;
                }
            }
        }
    }
}
