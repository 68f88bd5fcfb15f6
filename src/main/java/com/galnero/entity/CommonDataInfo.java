/*
 * Holds common client data: a service phone, a line-open number, the time to wait for a driver to
 * take an order, three page-jump labels with their URLs, feature switches, user-center items, a
 * seasonal config and a notice. Getter and setter pairs wrap only some fields; all fields are also
 * public, so both routes reach the same storage. Unlike the answer beans around it, this class
 * does not implement Serializable.
 */
package com.galnero.entity;

import java.util.ArrayList;

public class CommonDataInfo {

    /**
     * CONFIG_ENABLE is 1 and CONFIG_DISABLE is 0; no code in this class compares any field against
     * them.
     */
    public static final int CONFIG_ENABLE = 1;
    public static final int CONFIG_DISABLE = 0;

    public String customerServicePhone;//客服电话
    public String lineOpenNumber;
    public int orderKeepTime;//等待司机接单时间
    public String pageJump1;
    public String pageJump2;
    public String pageJump3;

    public String pageJumpUrl1;
    public String pageJumpUrl2;
    public String pageJumpUrl3;
    /**
     * Each getter returns the field as it is and each setter replaces it without checks, so null
     * or empty values pass straight through.
     */
    public String getLineOpenNumber() {
        return lineOpenNumber;
    }

    public void setLineOpenNumber(String lineOpenNumber) {
        this.lineOpenNumber = lineOpenNumber;
    }

    public int getOrderKeepTime() {
        return orderKeepTime;
    }

    public void setOrderKeepTime(int orderKeepTime) {
        this.orderKeepTime = orderKeepTime;
    }

    public String getPageJump1() {
        return pageJump1;
    }

    public void setPageJump1(String pageJump1) {
        this.pageJump1 = pageJump1;
    }

    public String getPageJump2() {
        return pageJump2;
    }

    public void setPageJump2(String pageJump2) {
        this.pageJump2 = pageJump2;
    }

    public String getPageJump3() {
        return pageJump3;
    }

    public void setPageJump3(String pageJump3) {
        this.pageJump3 = pageJump3;
    }

    public String getPageJumpUrl1() {
        return pageJumpUrl1;
    }

    public void setPageJumpUrl1(String pageJumpUrl1) {
        this.pageJumpUrl1 = pageJumpUrl1;
    }

    public String getPageJumpUrl2() {
        return pageJumpUrl2;
    }

    public void setPageJumpUrl2(String pageJumpUrl2) {
        this.pageJumpUrl2 = pageJumpUrl2;
    }

    public String getPageJumpUrl3() {
        return pageJumpUrl3;
    }

    public void setPageJumpUrl3(String pageJumpUrl3) {
        this.pageJumpUrl3 = pageJumpUrl3;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public boolean showCharteredOrder;//是否展示包车订单
    public boolean showCharter;//是否有"包车"功能
    public boolean showAirport;//是否有"机场接送"功能

    /**
     * userCenterItemList starts as an empty ArrayList, so a new instance can be looped over
     * without a null check unless code assigns null later.
     */
    public ArrayList<UserCenterItem> userCenterItemList = new ArrayList<>();
    public SpringConfig springConfig;//春运配置
    public NoticeMsgInfo noticeMsgInfo;//公告通知
    /**
     * poiSearchTypes is set to null explicitly, the same value a String field would have by
     * default.
     */
    public String poiSearchTypes = null;


    /**
     * UserCenterItem, IndexItem and SpringConfig are inner classes, not static ones, so each
     * instance holds a reference to an enclosing CommonDataInfo and creating one needs that
     * instance, as in info.new UserCenterItem().
     */
    public class UserCenterItem {
        public int type;
        public String title;
        public String iconUrl;
        public String jumpUrl;
        public int status;
    }

    public class IndexItem {
        public int type;
        public String title;
        public String label;//指数label，比如七里最好、百年老店、大神加持 等
        public String jumpUrl;
        public int status;
    }

    //春运配置
    public class SpringConfig {
        /**
         * startDate and endDate are plain strings; nothing here parses them or checks that the
         * start comes before the end.
         */
        public String startDate, endDate;//开始日期，结束日期
    }
}
