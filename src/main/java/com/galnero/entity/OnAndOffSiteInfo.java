package com.galnero.entity;

import android.util.Log;

import java.io.Serializable;

/**
 * 上下车站点 当前站
 *
 */
public class OnAndOffSiteInfo implements Serializable {
    /**
     * Only the on-site value has a constant. The off-site type 1 appears as a bare number.
     */
    public static final int TYPE_ON_SITE = 0;//上车点
    // id，站点，siteId
    public long id;
    // 名称，站点，siteName
    public String name;
    // timeStr，站点，startTime  offSiteAryModel.startTime
    public String timeStr;
    // siteTimeStr，站点，orderDate    orderDate可为空
    public String siteTimeStr;
    // type 是上车点还是下车点
    public int type;//0 上车点  1下车点
    // lng,lat，站点，onSiteLng，onSiteLat
    public double lng;
    public double lat;


    // 自加变量
    public double siteMoney = 0.0d;//offSiteAryModel.money
    // offSiteAryModel.dataindex
    public int dataIndex;//从行程获取数据时自动追加的索引
    public String imageUrl;//站点实景图（旧接口 image_list 第一条）
    public String imageDetail;

    /**
     * Logs only the given tag, at error level under a fixed label. No field values are written.
     */
    public void log(String TAG) {
        Log.e("测试视频: ", "tag=" + TAG);
    }
}
