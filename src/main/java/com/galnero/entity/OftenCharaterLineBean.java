/*
 * Holds a paged list of charter routes. Each row has start and end places with area codes, city
 * codes and coordinates, plus times, status, channel and a list of via points. Each via point has
 * its own place, coordinates and sort value.
 */
package com.galnero.entity;

import java.util.List;

public class OftenCharaterLineBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO {

            public int charterType;
            public String charterTypeDesc;
            public String endAreaCode;
            public String endCityCode;
            public double endLat;
            public double endLng;
            public String endPlaceDetail;
            public int id;
            public int orderChannel;
            /**
             * ownerEnterpriseId is a String here, while NearCharaterOrderBean and OrderDetailsBean
             * hold a field of the same name as an int.
             */
            public String ownerEnterpriseId;
            public String returnTime;
            public String startAreaCode;
            public String startCityCode;
            public double startLat;
            public double startLng;
            public String startPlaceDetail;
            public String startTime;
            public int status;
            public List<ViaPointAryBean> viaPointAry;

            public static class ViaPointAryBean {

                public String areaCode;
                public String cityCode;
                public double lat;
                public double lng;
                public String orderId;
                public String placeDetail;
                /**
                 * sort is a string, so sorting by it compares text. For example "10" comes before
                 * "9" unless both are parsed to numbers first.
                 */
                public String sort;
            }
        }
    }
}
