/*
 * Computes the driving distance and time of a route from a start address through optional middle
 * stops to an end address with the AMap navigation engine, and reports both as strings through
 * CalRouteCallBack. The constructor registers one listener on the navigation instance;
 * getAddressListLength starts a calculation, and the listener answers later with the first path it
 * reads. The hasUseFirstRoute flag is shared between the two so that each request yields one
 * reading. ondestory unregisters the listener and drops the context and engine references.
 */
package com.galnero.services;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.utils.RouteNaviListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalRouteLengthService {
    private Context context;
    private AMapNavi mAMapNavi;
    private CalRouteCallBack calRouteCallBack;
    private RouteNaviListener routeNaviListener;
    public String pageType;//PAGE_PLAT 平台 / PAGE_ENTERPRISE 企业

    public final static String PAGE_PLAT = "page_plat";
    public final static String PAGE_ENTERPRISE = "page_enterprise";

    /**
     * Reset to true by each getAddressListLength call and cleared by the first path read, so only
     * one path per request supplies the distance and time.
     */
    private boolean hasUseFirstRoute = true;//导航回调只取第一条值

    /**
     * @param calRouteCallBack 导航回调
     * @param pageType         PAGE_PLAT 平台 / PAGE_ENTERPRISE 企业
     */
    public CalRouteLengthService(Context context, CalRouteCallBack calRouteCallBack, String pageType) {
        this.context = context;
        this.pageType = pageType;
        this.calRouteCallBack = calRouteCallBack;
        initAMapNavi();
    }

    private void initAMapNavi() {
        try {
            mAMapNavi = AMapNavi.getInstance(context);
            if (mAMapNavi != null) {
                // The listener is kept in a field so that ondestory can remove this same instance.
                mAMapNavi.addAMapNaviListener(routeNaviListener = new RouteNaviListener() {
                    @Override
                    public void successCalRoute() {
                        HashMap<Integer, AMapNaviPath> naviPaths;//导航路径详情

                        //获取导航路径详情
                        try {
                            naviPaths = AMapNavi.getInstance(context).getNaviPaths();
                        } catch (AMapException e) {
                            // A failed lookup leaves naviPaths null, and then no callback is made
                            // at all for this calculation.
                            naviPaths = null;
                            e.printStackTrace();
                        }

                        if (null != naviPaths) {
                            //当前加载的线路总里程
                            String routeKM = "0";
                            //当前加载的线路总时间
                            String routeTime = "0";

                            // HashMap key order is not defined, so the path used is whichever key
                            // iteration yields first; if the flag is already cleared, both values
                            // stay "0" and are still passed to the callback.
                            for (Integer aInteger : naviPaths.keySet()) {
                                Integer pathId = aInteger;
                                if (hasUseFirstRoute) {
                                    hasUseFirstRoute = false;
                                    AMapNaviPath mAMapNaviPath = naviPaths.get(pathId);
                                    routeKM = String.valueOf(mAMapNaviPath.getAllLength());
                                    // Integer division by 60 truncates, e.g. 150 becomes "2".
                                    routeTime = String.valueOf(mAMapNaviPath.getAllTime() / 60);
                                    Log.e("线路计算回调: ", "距离=" + routeKM + ",时间=" + routeTime);
                                }
                            }
                            if (calRouteCallBack != null) {
                                calRouteCallBack.successCalRoute(routeKM, routeTime);
                            }
                        }
                    }

                    @Override
                    public void failCalRoute(String msg) {
                        if (calRouteCallBack != null) {
                            // The engine's msg is not forwarded; the caller always receives this
                            // fixed message.
                            calRouteCallBack.failCalRoute("系统异常，计算线路里程失败，请重试");
                        }
                    }
                });
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public void ondestory() {
        try {
            // Once mAMapNavi is null, getAddressListLength no longer starts calculations; any
            // exception here is swallowed.
            if (mAMapNavi != null) mAMapNavi.removeAMapNaviListener(routeNaviListener);
            this.context = null;
            this.mAMapNavi = null;
        } catch (Exception e) {
        }
    }

    /**
     * 获取地址列表的线路信息
     */
    public void getAddressListLength(CharaterEnterpriseSumbitBean characterDataBeanListDataBean) {
        // Re-arms the flag so that the next listener callback reads a path.
        hasUseFirstRoute = true;
        if (characterDataBeanListDataBean.startAddress != null && characterDataBeanListDataBean.endAddress != null) {
            NaviPoi startPoi = new NaviPoi(characterDataBeanListDataBean.startAddress.descAddress, new LatLng(characterDataBeanListDataBean.startAddress.latitude, characterDataBeanListDataBean.startAddress.longitude), null);
            NaviPoi endPoi = new NaviPoi(characterDataBeanListDataBean.endAddress.descAddress, new LatLng(characterDataBeanListDataBean.endAddress.latitude, characterDataBeanListDataBean.endAddress.longitude), null);
            List<NaviPoi> list = new ArrayList<>();
            // listCenterAddress must be non-null; only entries flagged hasData become waypoints,
            // kept in list order.
            for (int i = 0; i < characterDataBeanListDataBean.listCenterAddress.size(); i++) {
                if (characterDataBeanListDataBean.listCenterAddress.get(i).hasData) {
                    list.add(new NaviPoi(characterDataBeanListDataBean.listCenterAddress.get(i).descAddress, new LatLng(characterDataBeanListDataBean.listCenterAddress.get(i).latitude, characterDataBeanListDataBean.listCenterAddress.get(i).longitude), null));
                }
            }
            if (mAMapNavi != null) {
                mAMapNavi.calculateDriveRoute(startPoi, endPoi, list, 11);
            }
        } else {
            if (calRouteCallBack != null) {
                Log.e("线路计算回调: ", "空地址");
                // A missing start or end skips the engine and answers at once with zero distance
                // and time; with no callback set, nothing happens.
                hasUseFirstRoute = false;
                calRouteCallBack.successCalRoute("0", "0");
            }
        }
    }

    public interface CalRouteCallBack {
        void successCalRoute(String distance, String time);

        void failCalRoute(String msg);
    }

}
