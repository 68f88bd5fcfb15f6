/*
 * Adapts the AMap navigation listener for code that only needs to know whether a route calculation
 * worked. Every callback has an empty body except three, and those three funnel into two abstract
 * hooks. Navigator initialisation failure and the result-object form of route failure both call
 * failCalRoute with the fixed FAIL_MSG text. The result-object form of route success calls
 * successCalRoute. Subclasses implement just those two hooks and can override any other callback
 * they need.
 */
package com.galnero.utils;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

/**
 * RouteNaviListener
 *
 * @describe 桉虎导航路线规划使用类
 */
public abstract class RouteNaviListener implements AMapNaviListener {

    /**
     * A single user-facing message shared by both failure paths, so a subclass cannot tell an
     * initialisation failure from a route-calculation failure by the text alone.
     */
    public static final String FAIL_MSG = "系统异常，计算线路里程失败，请重试";

    @Override
    public void onInitNaviFailure() {
        // A navigator that fails to initialise can never produce a route, so this is reported
        // through the same failure hook as a failed calculation.
        failCalRoute(FAIL_MSG);
    }

    @Override
    public void onInitNaviSuccess() {
        
    }

    @Override
    public void onStartNavi(int i) {
        
    }

    @Override
    public void onTrafficStatusUpdate() {
        
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        
    }

    @Override
    public void onGetNavigationText(String s) {
        
    }

    @Override
    public void onEndEmulatorNavi() {
        
    }

    @Override
    public void onArriveDestination() {
        
    }

    /**
     * The int[] overload stays empty. Only the AMapCalcRouteResult overloads below reach
     * successCalRoute or failCalRoute, so a subclass relying on the hooks must not expect this
     * form to trigger them.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        
    }

    /**
     * The error-code overload is also empty; failure reporting happens only in the
     * AMapCalcRouteResult overload.
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        
    }

    @Override
    public void onReCalculateRouteForYaw() {
        
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        
    }

    @Override
    public void onArrivedWayPoint(int i) {
        
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        
    }

    @Override
    public void hideCross() {
        
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        
    }

    @Override
    public void hideModeCross() {
        
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
        
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        
    }

    @Override
    public void hideLaneInfo() {
        
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // The result object is not inspected. Any successful calculation maps to the argument-less
        // hook, and a subclass that needs route data must read it from the navigator itself.
        successCalRoute();
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The AMapCalcRouteResult and its error details are dropped; callers only ever receive
        // FAIL_MSG.
        failCalRoute(FAIL_MSG);
    }

    @Override
    public void notifyParallelRoad(int i) {
        
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        
    }

    @Override
    public void onPlayRing(int i) {
        
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        
    }

    /**
     * 计算线路里程失败
     * @param msg 失败提示
     */
    public abstract void failCalRoute(String msg);

    /**
     * 计算线路里程成功
     */
    public abstract void successCalRoute();
}
