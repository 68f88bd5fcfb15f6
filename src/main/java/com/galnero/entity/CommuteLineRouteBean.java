/*
 * Holds a commute line's route as a list of site points and numbers each point by its list
 * position through saveDataIndex.
 */
package com.galnero.entity;

import java.util.List;

public class CommuteLineRouteBean {

    /**
     * code : 0
     */

    public String code;
    public List<DataDTO> data;
    public String message;
    public String timestamp;

    public static class DataDTO {
        /**
         * siteID : 196292
         * type : 3
         */
        public double lat;
        public double lng;
        public long siteId;
        public double mileage;
        public String siteName;
        public String siteTime;
        public int type,displayOrder;
        public int dataIndex;//用于定位数据的不同
        public double price;
    }

    /**
     * Writes each element's position into dataIndex, so [a, b, c] gets 0, 1 and 2, and returns the
     * same list it changed in place; an empty list comes back untouched and a null list throws
     * NullPointerException at data.size(). When SingleSiteData.useTestData is on, each point's
     * type is also set to 2.
     */
    public static List<DataDTO> saveDataIndex(List<DataDTO> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).dataIndex = i;

            if (SingleSiteData.useTestData){
                data.get(i).type = 2;
            }
        }
        return data;
    }
}
