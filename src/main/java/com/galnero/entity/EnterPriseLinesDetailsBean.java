/*
 * Serializable reply envelope of code, data, timestamp and message whose DataDTO describes one
 * enterprise's line page. It holds activity fields, banner, logo, name, address, card and jump
 * settings, several int *Show switches, and a nested ConfigDTO. ConfigDTO pairs each header or
 * banner text with its own int show switch and lists commute categories.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class EnterPriseLinesDetailsBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO implements Serializable {

        public String activityBanner;
        public String activityId;
        public String activityEndTime;

        public String banner;


        public String logo;


        public String name;

        /**
         * parkShow, passengerShow and enterpriseShow are ints rather than booleans, so read them
         * as codes and not as true or false.
         */
        public int parkShow;

        public int passengerShow;
        public String styleTemplateType;
        public int enterpriseShow;
        public int id;
        public int lineCount;
        public String address;
        public String jumpLocation;

        public boolean jumpCouponWeeklyCard;
        public ConfigDTO config;
        public String card;

        /**
         * Each text here (banner address, banner name, header title) has a matching int *Show
         * field; lineNameShow and commuteCategoryShow have no text of their own.
         */
        public static class ConfigDTO implements Serializable {

            public int bannerAddressShow;
            public String bannerAddress;
            public int passengerShow;
            public int bannerNameShow;
            public String bannerName;
            public int commuteCategoryShow;
            public int headerTitleShow;
            public String headerTitle;
            public int lineNameShow;
            public List<CommuteCategoriesBean> commuteCategories;

            /**
             * Each category carries a name, a string id and a float tagWidth kept with that entry.
             */
            public static class CommuteCategoriesBean implements Serializable {

                public String categoryName;
                public String categoryId;
                public float tagWidth;
            }
        }
    }
}
