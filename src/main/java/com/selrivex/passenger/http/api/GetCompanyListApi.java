/*
 * Describes the company-line list request: the two setters store page size and page index as
 * strings and return the same object for chaining, and getApi returns the fixed path.
 */
package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

/**
 * 包车购票 品牌客车列表
 */
public class GetCompanyListApi implements IRequestApi {
    private String page_size;
    private String page_index;

    public GetCompanyListApi setPageSize(String pageSize) {
        this.page_size = pageSize;
        return this;
    }

    public GetCompanyListApi setPageIndex(String pageIndex) {
        this.page_index = pageIndex;
        return this;
    }


    @Override
    public String getApi() {
        return "/line/show_company_lines";
    }

}
