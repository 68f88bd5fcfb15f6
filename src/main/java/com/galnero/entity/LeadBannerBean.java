/*
 * Holds one guide-page slide: a title, a subtitle and an image resource id. The static factory
 * builds the fixed slide list. Only title has a setter, so the subtitle and image can be given
 * only through the constructor.
 */
package com.galnero.entity;

import com.galnero.R;

import java.util.ArrayList;
import java.util.List;

public class LeadBannerBean {
    private String title;
    private String titleDes;
    private Integer leadImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleDes() {
        return titleDes;
    }

    public Integer getLeadImg() {
        return leadImg;
    }

    public LeadBannerBean(String title, String titleDes, Integer leadImg) {
        this.title = title;
        this.titleDes = titleDes;
        this.leadImg = leadImg;
    }

    /**
     * Builds a new list on each call with two entries, in display order, each pairing text with a
     * mipmap id from R.
     */
    public static List<LeadBannerBean> getBannerListBean() {
        List<LeadBannerBean> listLeadImg = new ArrayList<>();
        listLeadImg.add(new LeadBannerBean("掌上班车", "线路更灵活，方便上下班", R.mipmap.guide1));
        listLeadImg.add(new LeadBannerBean("包车出游", "线路随心定制，行程统计更精准", R.mipmap.guides1));
        return listLeadImg;
    }
}
