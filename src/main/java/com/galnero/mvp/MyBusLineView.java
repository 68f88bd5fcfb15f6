/*
 * Contract the bus-line screen implements so a presenter can drive it. The presenter switches
 * between the loading, content, error, no-data and no-login layouts, sets the second title or an
 * announcement, fills in line data, and steers the map with targets, bus markers and camera moves.
 */
package com.galnero.mvp;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.galnero.entity.CurrentGPSInfo;
import com.galnero.entity.ValidLineInfo;
import com.galnero.network.parser.OnAndOffSiteListParser;
import com.galnero.ui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface MyBusLineView extends BaseView {

    void showLoadingLayout();

    /**
     * 显示内容
     */
    void showContentLayout();

    void showErrorLayout(String errorMsg);

    void showNoDataLayout();

    void showNoLoginLayout();

    void siteListAdapteInit(OnAndOffSiteListParser onAndOffSiteListParser);

    void showHintDialog();

    /**
     * 设置标题2为普通文本
     */
    void setTitle2Text(String title);

    /**
     * 设置标题2为公告
     */
    void setErrorTitleLayout(String message,String link);

    void setTitle2Visible();

    void setTitle2Gone();

    void hideErrorTitleLayout();

    void busSetGone();

    /**
     * 设置数据
     */
    void setData(ValidLineInfo validLineInfo, final ArrayList<ValidLineInfo> selectedLinesList, boolean isFirstTime);

    void busSelectTrue();

    void busSelectFalse();

    void openMyMessageList();

    void setTopButton(boolean hasUnRead);

    /**
     * Takes the same parser type as siteListAdapteInit, so one site-list response can feed both
     * the list and the map.
     */
    void mapInit(OnAndOffSiteListParser parser);
    void busVisible();

    /**
     * 地图上设置Targets
     */
    void mapSetTargetLatLngList(List<LatLng> targetLatLngList);

    /**
     * 地图上更新公交车位置
     */
    void mapUpdateBusMarker(ArrayList<CurrentGPSInfo> selectedGPSInfoList);

    /**
     * 地图缩放
     */
    void mapShowFullRouteView();

    void mapMoveToOnSite();

    /**
     * The only method here that returns a value: callers read the map's current location from the
     * view rather than pushing it in.
     */
    AMapLocation mapGetLocation();

    void mapMoveCamereToBusAndOnSite();
}
