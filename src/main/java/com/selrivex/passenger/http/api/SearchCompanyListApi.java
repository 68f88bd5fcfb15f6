/*
 * Builds the search for one page of company lines between a boarding point and an alighting point.
 * Chained setters fill the snake-case fields, and getApi gives a path rather than a whole URL.
 */
package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

/**
 * 企业专线搜索: the company lines between two places, by page.
 */
public class SearchCompanyListApi implements IRequestApi {
    private String page_size;
    private String page_index;
    private String on_lat;
    private String on_lng;
    private String off_lat;
    private String off_lng;
    private String on_city_code;
    private String off_city_code;

    public SearchCompanyListApi setPageSize(String pageSize) {
        this.page_size = pageSize;
        return this;
    }

    public SearchCompanyListApi setPageIndex(String pageIndex) {
        this.page_index = pageIndex;
        return this;
    }

    /**
     * Takes boarding latitude, longitude, alighting latitude, longitude, then both city codes in
     * that order; swapping two arguments sends the other end's value.
     */
    public SearchCompanyListApi setDates(String onLat, String onLng, String offLat, String offLng, String onCityCode, String offCityCode) {
        this.on_lat = onLat;
        this.on_lng = onLng;
        this.off_lat = offLat;
        this.off_lng = offLng;
        this.on_city_code = onCityCode;
        this.off_city_code = offCityCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/line/search_company_lines";
    }
}
