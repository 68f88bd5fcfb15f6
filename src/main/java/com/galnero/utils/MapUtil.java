/*
 * Caches driving routes on storage and reads them back. saveAMapData copies the first path's steps
 * from a search result into serializable entity objects, turns them into JSON with Gson, and
 * stores the text through CacheFromSDUtil under an MD5 of the route's coordinates. getAMapCache
 * rebuilds that key from the start, end and via points and hands the lookup to CacheFromSDUtil
 * with the caller's listener. A cached route is found only when both methods produce exactly the
 * same coordinate text.
 */
package com.galnero.utils;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.entity.DrivePathInfo;
import com.galnero.entity.DriveRouteResultInfo;
import com.galnero.entity.DriveStepInfo;
import com.galnero.entity.OnAndOffSiteInfo;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    public static final int SEARCH_SUCCESS_CODE = 1000;

    public static void saveAMapData(DriveRouteResult result) {
        // Needs at least one path in the result; only the first path is cached and any others are
        // dropped.
        List<DriveStep> steps = result.getPaths().get(0).getSteps();

        //创建存储对象
        DriveRouteResultInfo info = new DriveRouteResultInfo();
        DrivePathInfo pathInfo = new DrivePathInfo();
        List<DriveStepInfo> stepsInfo = new ArrayList<>();
        // A null or empty step list still saves a path, with an empty step list.
        if(steps!=null && steps.size()>0){
            for(DriveStep step : steps){
                DriveStepInfo stepInfo = new DriveStepInfo();
                stepInfo.setAction(step.getAction());
                stepInfo.setInstruction(step.getInstruction());
                stepInfo.setRoad(step.getRoad());
                stepInfo.setPolyline(step.getPolyline());
                stepsInfo.add(stepInfo);
            }
        }
        pathInfo.setSteps(stepsInfo);
        info.setPath(pathInfo);
        info.setStartPos(result.getStartPos());
        info.setTargetPos(result.getTargetPos());

        //将 info 转Json
        String saveInfo = null;
        // If serialization throws, saveInfo stays null and an empty string is stored under the key
        // built below.
        try{
            saveInfo = new Gson().toJson(info);
        }catch(Exception e){
            e.printStackTrace();
        }

        //利用返回的参数生成索引key
        RouteSearch.DriveRouteQuery driveRouteQuery = result.getDriveQuery();
        RouteSearch.FromAndTo fromAndTo = driveRouteQuery.getFromAndTo();
        List<LatLonPoint> passedByPoints = driveRouteQuery.getPassedByPoints();
        LatLonPoint from = fromAndTo.getFrom();
        LatLonPoint to = fromAndTo.getTo();
        // Key text is latitude then longitude of the start, the end and each via point, appended
        // with no separator; for example start 39.9,116.4 and end 31.2,121.5 give
        // "39.9116.431.2121.5", which is then hashed.
        StringBuilder builder = new StringBuilder();
        if(from != null){
            builder.append(from.getLatitude());
            builder.append(from.getLongitude());
        }
        if(to != null){
            builder.append(to.getLatitude());
            builder.append(to.getLongitude());
        }
        if(passedByPoints!=null && passedByPoints.size()>0){
            for(LatLonPoint ll : passedByPoints){
                builder.append(ll.getLatitude());
                builder.append(ll.getLongitude());
            }
        }
        //获取索引key
        String fileName = DecodeUtil.getMD5Str(builder.toString());
        //存储
        if(!TextUtils.isEmpty(saveInfo)){
            CacheFromSDUtil.saveCache(fileName,saveInfo);
        } else {
            CacheFromSDUtil.saveCache(fileName,"");
        }
    }

    /**
     * Must build the key text in the same order and number format as saveAMapData, or the lookup
     * misses a route that was saved.
     */
    public static void getAMapCache(OnAndOffSiteInfo start, OnAndOffSiteInfo end, List<LatLonPoint> passedByPoints, CacheFromSDUtil.CacheListener listener) {
        StringBuilder builder = new StringBuilder();
        if(start != null){
            builder.append(start.lat);
            builder.append(start.lng);
        }
        if(end != null){
            builder.append(end.lat);
            builder.append(end.lng);
        }
        if(passedByPoints!=null && passedByPoints.size()>0){
            for(LatLonPoint ll : passedByPoints){
                builder.append(ll.getLatitude());
                builder.append(ll.getLongitude());
            }
        }

        CacheFromSDUtil.getCache(DecodeUtil.getMD5Str(builder.toString()),listener);
    }
}
