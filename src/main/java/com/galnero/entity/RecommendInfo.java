/*
 * One row of a mixed list model with no behavior of its own: itemType selects which group of
 * fields is meaningful, from title rows to recommended line rows with boarding and alighting site
 * details, activity rows and list-tail rows. Whoever builds and renders the rows decides which
 * fields are filled; the rest keep their Java defaults.
 */
package com.galnero.entity;

import java.util.List;

public class RecommendInfo {
    /**
     * Only itemType values 0, 1, 6 and 7 have constants here; nothing in this class checks that
     * itemType holds one of them.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_ENTERPRISE_BUS_MORE = 6;
    public static final int TYPE_ENTERPRISE_NEW = 7;
    public int itemType;//0:分类1:推荐,6：更多定制巴士,7：发布新专线

    public String content;
    public String startTime;
    public String endTime;

    public boolean isOpen;

    public String lineId;//定制巴士路线id
    public String lineCode;//定制巴士路线编号
    public int lineType;//定制巴士路线分类

    public String onSiteName;//上车点名称
    public long onSiteId;//上车点id
    public double onSiteLat;//上车点纬度
    public double onSiteLng;//上车点经度

    public String offSiteName;//下车点名称
    public long offSiteId;//下车点id
    public double takeTime;//乘车时间
    public double price;//价格
    /**
     * Stays 0 unless whoever builds the row computes it from a location fix.
     */
    public double distance;//当前定位距离上车点距离

    // 旧接口（推荐、查询、企业线路）的其余字段，见 QueryLineListParser.parserLineInfo
    public long Tog_lineId;
    public String can_face_check;
    public String car_no;
    public double discountPrice;
    public double offSiteLat;
    public double offSiteLng;
    public int onSiteType;
    public int offSiteType;
    public int mainLineType;
    public String preSaleFlag;
    public String preSaleTip;
    public String lineTypeName;
    public String lineCard;
    /**
     * A reference field with no initializer, so it is null until a builder assigns a list.
     */
    public List<Labels> labelsList;

    // 活动（ActivityFlowParser，itemType 7）
    public int activityId;
    public String activityTitle;
    public String targetUrl;
    public String imgUrl;
    public int openType;
    public int imgWidth;
    public int imgHeight;

    // 列表行：moreType 1 展开/收起推荐，2 定制线路；imgId 标题图标；isHasMoreEnterprise 企业列表尾行
    public int moreType;
    public int imgId;
    public boolean isHideBottomMargin;
    public boolean isHasMoreEnterprise;
}
