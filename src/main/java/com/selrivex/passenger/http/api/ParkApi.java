/*
 * Builds the request for one page of the park bus park list and gives the shape of its answer. The
 * chained setters fill pageNum and pageSize, each returning this, and getApi gives the whole
 * address HttpAddress.PARK. The answer holds total and the rows, one park each with its names,
 * address, banners, logo, card and lineCount.
 */
package com.selrivex.passenger.http.api;

import com.galnero.network.HttpAddress;
import com.ph.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 园区巴士-园区列表
 */
public class ParkApi implements IRequestApi {
    /**
     * As PHttp request: the park list's page, sent as pageNum and pageSize (strings such as "1"
     * and "10").
     */
    private String pageNum;
    private String pageSize;

    public ParkApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * The value goes into pageNum, so the request sends it under pageNum and not under the
     * setter's name.
     */
    public ParkApi setPageIndex(String pageIndex) {
        this.pageNum = pageIndex;
        return this;
    }

    @Override
    public String getApi() {
        // A whole URL, so the request is sent with server("").
        return HttpAddress.PARK;
    }

    public static class ParkBean {
        public String code;
        public String message;
        public String timestamp;
        public DataDTO data;

        public static class DataDTO {
            public int total;
            public List<RowsDTO> rows;

            /**
             * Only a row is Serializable, not the page or the bean, so one park can be serialized
             * on its own.
             */
            public static class RowsDTO implements Serializable {
                public String id;
                public String name;
                public String nameTitle;
                public String companyName;
                public String address;
                public String banner;
                public String activityBanner;
                public String jumpLocation;
                public String card;
                public String logo;
                public int lineCount;
            }
        }
    }
}
