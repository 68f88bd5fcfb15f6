package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/*******************
 * 类说明：线路实体
 *********************/
public class LineInfo implements Serializable {
    //线路站点精简信息
    public String lineCode;//线路编号
    /**
     * Site ids are long here but int in the list beans, so widen them when copying across.
     */
    public long onSiteId;//上车点编号
    public String onSiteName;//上车点名称
    public long offSiteId;//下车点编号
    public String offSiteName;//下车点名称
    public double price;//价格
    public double onSiteLat;//上车点纬度
    public double onSiteLng;//上车点经度
    /**
     * takeTime is a double count of minutes, while LinesBean stores it as an int.
     */
    public double takeTime;//单位：分钟

    public long lineId;//线路id
    public double distance;//基础线路中的参数

    /**
     * LINE_TYPE_FEEDER is the only named lineType value; other types are compared as raw ints.
     */
    public static final int LINE_TYPE_FEEDER = 8;
    public int lineType;

    // 旧接口（line_list 条目）的其余字段，见 LineListParser.parserLineInfo
    public String lineStartTimeStr;//线路发车时间 HH:mm
    public String startTimeStr;//上车时间 HH:mm
    public String endTimeStr;//最后发车时间 HH:mm
    public double discountPrice;
    public double offSiteLat;
    public double offSiteLng;
    public int onSiteType;
    public int offSiteType;
    public String joinLineId;
    public int mainLineType;//1 按天计（班车），2 按人计
    public int preSaleFlag;//1 拼团中
    public String preSaleTip;
    public String lineTypeName;
    public String lineCard;
    public List<Labels> labelsList;
    // 我的申请线路（MyLineListParser）
    public int joinCount;//报名人数
    public int joinStatus;//0待报名 1已报名 2已发起
    public int infoType;//开通状态 open_status
    public int lineOpenedNumber;//开通所需人数
}
