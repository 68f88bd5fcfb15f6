/*
 * Holds everything entered on a three-step chartered-car booking form: route and times, vehicles
 * and extra costs, and contact details. It validates each step, turns the form into the JSON
 * request body, and measures the route with the AMap navigation library. The UI writes the public
 * fields directly, and the judge methods, getApiJson and the distance methods read them. The
 * constructor registers a route listener. getAddressListLength starts an asynchronous drive-route
 * calculation. The listener then copies the first path's length and time into distance and
 * distanceTime and reports through CalRouteCallBack. ondestory unregisters the listener and drops
 * the references.
 */
package com.galnero.entity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.galnero.common.utils.LogUtil;
import com.galnero.utils.AMapUtils;
import com.galnero.utils.Apputils;
import com.galnero.utils.RouteNaviListener;
import com.galnero.utils.TimePickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is both the form model and the owner of a navigation listener, so create one per
 * form screen and end it with ondestory.
 */
public class CharteredCarBean  {

    /**
     * @desc 逻辑与提交参数内的字段
     */
    public static final int SUBMIT_SUCCESS = -1;
    /**
     * The failure codes are the zero-based index of the form step whose check failed.
     * judgeContentIsEmpty returns the first one hit, and SUBMIT_SUCCESS (-1) can never collide
     * with a step index.
     */
    public static final int SUBMIT_FAIL_ONE = 0;
    public static final int SUBMIT_FAIL_TWO = 1;
    public static final int SUBMIT_FAIL_THREE = 2;

    /**
     * judgeIsLineInnerCity compares every known cityCode in the route against this value.
     */
    public static final String NJ_CITY_CODE= "025";

    /**
     * Both ends stay null until picked. judgeContentOne rejects a null end, while getApiJson,
     * getAddressListLength and getLonlatLength dereference them, so call those only after
     * validation.
     */
    public AddressInfo startAddress;
    public AddressInfo endAddress;
    /**
     * Rows here may be placeholders. getApiJson skips rows with a null or empty cityCode,
     * getAddressListLength skips rows whose hasData is false, and getLonlatLength uses every row.
     */
    public List<AddressInfo> listCenterAddress = new ArrayList<>();


    /**
     * runType is sent unchanged as charterType, so these values must match what the server
     * expects.
     */
    public static final int TYPE_RUN_GO = 0; //单程
    public static final int TYPE_RUN_GO_BACK = 1;//往返
    public static final int TYPE_RUN_DAY = 2;//日租

    //车程
    public int runType = TYPE_RUN_GO;

    //出发时间
    public String startTime = "";
    //返回时间
    public String backTime = "";

    //距离
    public String distance = "0";
    //距离时间
    public String distanceTime = "0";

    //乘车人数
    public String carNum = "";

    /**
     * Sent as purpose in getApiJson.
     */
    public String useWay = "";//用车目的

    //所选择的车型
    public List<CarTypeBean> listCar = new ArrayList<>();


    //判断2是否选择了额外的费用
    public boolean hasSelectExtraMoney = false;//是否选择了额外费用(ETC,司机餐,司机住宿)
    /**
     * Each flag goes straight into getApiJson as a provide* boolean. judgeContentTwo checks only
     * hasSelectExtraMoney, so the UI must set that flag whenever it sets any of these.
     */
    public boolean offerEat = false;//司机是否吃饭
    public boolean offerSleep = false;//司机是否住房
    public boolean offerP = false;//司机停车费
    public boolean offerPassMoney = false; //高速费用


    //联系人信息
    public String businessName = ""; //公司名称
    /**
     * judgeContentThree requires both of these, and the phone must also match the mobile-number
     * pattern.
     */
    public String businessPeopleName = "";//联系人姓名
    public String businessPhone = "";//联系人电话

    /**
     * Sent as remark.
     */
    public String des = "";//备注信息

    public String suggestPeople = "";
    public String suggestPeoplePhone = "";
    /**
     * Only this id of the three suggest fields is read here; getApiJson sends it as distributorId.
     */
    public String suggestPeopleId = "";



/* 输入费用的具体格式第一个界面的高度 */
     public int heightTabOne = DensityUtil.dip2px(315);
     /**
      * These are pixel values, converted from dp once when the object is built. getLayoutParams
      * picks one by tab position, so resizing a tab at runtime means changing its field here.
      */
     public int heightTabTwo = DensityUtil.dip2px(315);
     public int heightTabThree = DensityUtil.dip2px(315);
    //其中输入框的高度变化是 30 24 30 然后是 分割线

    public float heightAddress_tabOne = 30;
    public float heightAddress_tabCenter = 24;
    public float heightAddress_tabBottom = 30;
    public float heightAddressLine_tabOne = 18;

    /**
     * Reports the outcome of the route calculation started by getAddressListLength.
     * successCalRoute runs after distance and distanceTime have been updated. failCalRoute always
     * gets a fixed message, not the library's.
     */
    public interface CalRouteCallBack{

        void successCalRoute();

        void failCalRoute(String msg);
    }

    /**
     * Set by the constructor and cleared by ondestory; both listener callbacks check it for null
     * before use.
     */
    private CalRouteCallBack calRouteCallBack;

    /**
     * Used to obtain the AMapNavi instance, both at setup and inside the success callback.
     * ondestory clears it.
     */
    private Context context;

    /**
     * The catch covers only JSONException. If that is thrown, the fields put so far are still
     * returned. A null startAddress or endAddress throws NullPointerException out of the method
     * instead, so run judgeContentOne first.
     */
    public JSONObject getApiJson(){

        JSONObject objectMain = new JSONObject();

        try {
            JSONObject objectStart = new JSONObject();
            objectStart.put("cityCode",startAddress.cityCode);//城市code
            objectStart.put("city",startAddress.cityName);//城市名称
            objectStart.put("areaCode",startAddress.adcode);//区域code
            objectStart.put("lng",startAddress.longitude);//经度
            objectStart.put("lat",startAddress.latitude);//纬度
            // The place name goes through getAddressInfo, so a current-location pick sends its
            // description instead of the label.
            objectStart.put("placeDetail",getAddressInfo(startAddress));//名称
            objectMain.put("startPoint",objectStart);


            JSONObject objectEnd = new JSONObject();
            objectEnd.put("cityCode",endAddress.cityCode);//城市code
            objectEnd.put("city",endAddress.cityName);//城市名称
            objectEnd.put("areaCode",endAddress.adcode);//区域code
            objectEnd.put("lng",endAddress.longitude);//经度
            objectEnd.put("lat",endAddress.latitude);//纬度
            objectEnd.put("placeDetail",getAddressInfo(endAddress));//名称
            objectMain.put("endPoint",objectEnd);


            JSONArray arrayCenter = new JSONArray();
            for (int j = 0; j < listCenterAddress.size(); j++) {

                // Via rows with no city code are left out, so viaPointAry can be shorter than the
                // list. For example, three rows with a blank middle one produce two entries.
                if (listCenterAddress.get(j).cityCode == null) {
                    continue;
                } else if (listCenterAddress.get(j).cityCode.equals("")) {
                    continue;
                }

                JSONObject objectVia = new JSONObject();
                objectVia.put("cityCode", listCenterAddress.get(j).cityCode);//城市code
                objectVia.put("city", listCenterAddress.get(j).cityName);//城市名称
                objectVia.put("areaCode", listCenterAddress.get(j).adcode);//区域code
                objectVia.put("lng", listCenterAddress.get(j).longitude);//经度
                objectVia.put("lat", listCenterAddress.get(j).latitude);//纬度
                objectVia.put("placeDetail",getAddressInfo(listCenterAddress.get(j)));//名称
                arrayCenter.put(objectVia);
            }

            objectMain.put("viaPointAry",arrayCenter);

            objectMain.put("charterType",this.runType);//租车类型：0=单程；1=往返；2=日租

            objectMain.put("startTime",this.startTime);//用车时间

            objectMain.put("returnTime",this.backTime);//往返时间

            // Both values are strings written by the route listener, distanceTime as path time
            // divided by 60. They stay "0" if no route has been computed yet.
            objectMain.put("navigationTime",this.distanceTime);//预计行车时长

            objectMain.put("distance",this.distance);//行驶距离

            objectMain.put("passengerNumber",this.carNum);//乘车人数

            objectMain.put("purpose",this.useWay);//用车目的

            objectMain.put("provideFood",this.offerEat);//是否提供餐

            objectMain.put("provideHotel",this.offerSleep);//是否提供住宿

            objectMain.put("provideParking",this.offerP);//是否提供停车费

            objectMain.put("provideToll",this.offerPassMoney);//是否提供过路费

            JSONArray arrayCar = new JSONArray();
            // Each chosen vehicle type becomes one cart entry holding its id and count; an empty
            // list sends an empty array.
            for (int j = 0; j < listCar.size(); j++) {

                JSONObject objectCar = new JSONObject();
                objectCar.put("busModelId",listCar.get(j).getCarId());//车型ID
                objectCar.put("number",listCar.get(j).getNum());//数量
                arrayCar.put(objectCar);
            }
            objectMain.put("cart",arrayCar);


            // A null or empty company name is sent as "个人" (personal), so judgeContentThree does
            // not require this field.
            if (this.businessName == null) {
                objectMain.put("companyName", "个人");//公司
            } else if (this.businessName.equals("")) {
                objectMain.put("companyName", "个人");//公司
            } else {
                objectMain.put("companyName", this.businessName);//公司
            }

            objectMain.put("linkMan", this.businessPeopleName);//联系人

            objectMain.put("linkPhone", this.businessPhone);//电话

            objectMain.put("remark", this.des);//备注

            objectMain.put("distributorId", this.suggestPeopleId);//销售id

            LogUtil.showLogE("测试参数","JSON=" + objectMain.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns an object, possibly partial if a JSONException interrupted the building.
        return objectMain;
    }

    /**
     * A pick labelled "我的位置" (my location) has no place name, so its descAddress is used instead.
     * mainAddress must not be null here.
     */
    public String getAddressInfo(AddressInfo addressInfo) {

        if (addressInfo.mainAddress.equals("我的位置")) {
            return addressInfo.descAddress;
        } else {
            return addressInfo.mainAddress;
        }
    }

    /**
     * @desc 判读用户填写的地址
     */
    public String judgeHasAddressSame(AddressInfo currentAddressInfo, int requestCode) {

        //判断出发地
        if (startAddress != null) {
            // Returns the first conflict message for the address just picked, or null if it
            // clashes with nothing. requestCode picks the slot being filled: 2021 start, 2022 via
            // point, 2023 destination, as the messages show. The logging above and below only
            // prints longitudes.
            Log.e("测试地址: ", "出发地lo=" + startAddress.longitude);
        }
        //判断途径地
        for (int i = 0; i < listCenterAddress.size(); i++) {
            if (listCenterAddress.get(i) != null) {

                if (listCenterAddress.get(i).cityCode != null) {
                    Log.e("测试地址: ", "途径地lo=" + listCenterAddress.get(i).longitude);
                }

            }
        }
        //判断目的地
        if (endAddress != null) {
            Log.e("测试地址: ", "目的地lo=" + endAddress.longitude);
        }
        //当前填写地址
        Log.e("测试地址: ", "当前填入地址lo=" + currentAddressInfo.longitude);
        Log.e("测试地址: ", "当前填入地址requestCode=" + requestCode);

        //当前定位只在起始地和目的地
        if (currentAddressInfo != null && currentAddressInfo.mainAddress.equals("我的位置")) {
            //第一：判断是否在起始地点选中我的位置
            if (requestCode == 2021) {
                //说明选中的是出发地
                if (endAddress != null && endAddress.mainAddress != null) {
                    // Current-location picks are matched by label, not coordinates. A start picked
                    // as 我的位置 is therefore rejected whenever the destination already carries that
                    // label, even if the stored positions differ.
                    if (endAddress.mainAddress.equals("我的位置")) {
                        return "出发地不能和目的地相同";
                    }
                }
            }
            //第二：判断是否在目的地点选中我的位置
            if (requestCode == 2023) {
                //说明选中的是目的地
                if (startAddress != null && startAddress.mainAddress != null) {
                    if (startAddress.mainAddress.equals("我的位置")) {
                        return "目的地不能和出发地相同";
                    }
                }
            }
        }


        // The start is compared with every via row, then with the destination, by exact
        // coordinates. The old start is not checked because it is being replaced. The first match
        // decides the message.
        if (requestCode == 2021) {
            //出发地不能和途径地相同
            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "出发地不能和途径地相同";
                }
            }

            if (judgeTwoAddressIsSame(currentAddressInfo, endAddress)) {
                return "出发地不能和目的地相同";
            }

        }

        // A via pick is checked against the start, every via row, and then the destination, in
        // that order.
        if (requestCode == 2022) {

            if (judgeTwoAddressIsSame(currentAddressInfo, startAddress)) {
                return "途径地不能和出发地相同";
            }

            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "途径地不能相同";
                }
            }

            if (judgeTwoAddressIsSame(currentAddressInfo, endAddress)) {
                return "途径地不能和目的地相同";
            }

        }

        // The destination is checked against the via rows before the start, so when both clash the
        // via message wins.
        if (requestCode == 2023) {
            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "目的地不能和途径地相同";
                }
            }
            if (judgeTwoAddressIsSame(currentAddressInfo, startAddress)) {
                return "目的地不能和出发地相同";
            }
        }

        // null means no conflict; the caller treats any non-null string as a message to show.
        return null;
    }

    /**
     * @desc 判读用户填写的地址  新
     */
    public String judgeHasAddressSameNew(AddressInfo currentAddressInfo, int requestCode) {

        //判断出发地
        if (startAddress != null) {
            // Works like judgeHasAddressSame but returns user-facing messages. Its
            // current-location branch also covers via points and via rows: a 我的位置 pick is rejected
            // if any other slot already has that label.
            Log.e("测试地址: ", "出发地lo=" + startAddress.longitude);
        }
        //判断途径地
        for (int i = 0; i < listCenterAddress.size(); i++) {
            if (listCenterAddress.get(i) != null) {

                if (listCenterAddress.get(i).cityCode != null) {
                    Log.e("测试地址: ", "途径地lo=" + listCenterAddress.get(i).longitude);
                }

            }
        }
        //判断目的地
        if (endAddress != null) {
            Log.e("测试地址: ", "目的地lo=" + endAddress.longitude);
        }
        //当前填写地址
        Log.e("测试地址: ", "当前填入地址lo=" + currentAddressInfo.longitude);
        Log.e("测试地址: ", "当前填入地址requestCode=" + requestCode);

        //当前选中的是我的位置
        if (currentAddressInfo != null && currentAddressInfo.mainAddress.equals("我的位置")) {

            //途径地搜索
            if (requestCode == 2022) {
                //出发地
                if (startAddress != null && startAddress.mainAddress != null) {
                    // A via pick of my location is checked by label against the start, then the
                    // destination, then every via row.
                    if (startAddress.mainAddress.equals("我的位置")) {
                        return "您选择的途径地与出发地相同，请重新选择";
                    }
                }

                //目的地
                if (endAddress != null && endAddress.mainAddress != null) {
                    if (endAddress.mainAddress.equals("我的位置")) {
                        return "您选择的途径地与目的地相同，请重新选择";
                    }
                }

                //路径地搜索
                boolean hasTujingCode = false;
                // The flag becomes true if any via row with a non-null label reads 我的位置. The loop
                // does not stop early, but the result is the same.
                for (int j = 0; j < listCenterAddress.size(); j++) {
                    if (listCenterAddress.get(j).mainAddress != null) {
                        if (listCenterAddress.get(j).mainAddress.equals("我的位置")) {
                            hasTujingCode = true;
                        }
                    }
                }

                if (hasTujingCode) {
                    return "您选择的途径地与途径地相同，请重新选择";
                }

            }

            //出发地
            if (requestCode == 2021) {

                //出发地不能和目的地相同
                if (endAddress != null && endAddress.mainAddress != null) {
                    if (endAddress.mainAddress.equals("我的位置")) {
                        return "您选择的出发地与目的地相同，请重新选择";
                    }
                }

                //出发地不能和途径地相同
                boolean hasTujingCode = false;
                // Unlike the older method, a start pick of my location is also rejected when a via
                // row already carries the label.
                for (int j = 0; j < listCenterAddress.size(); j++) {
                    if (listCenterAddress.get(j).mainAddress != null) {
                        if (listCenterAddress.get(j).mainAddress.equals("我的位置")) {
                            hasTujingCode = true;
                        }
                    }
                }

                if (hasTujingCode) {
                    return "您选择的出发地与途径地相同，请重新选择";
                }
            }

            //目的地
            if (requestCode == 2023) {

                //目的地不能和出发地相同
                if (startAddress != null && startAddress.mainAddress != null) {
                    if (startAddress.mainAddress.equals("我的位置")) {
                        return "您选择的目的地与出发地相同，请重新选择";
                    }
                }

                //目的地不能和途径地相同
                boolean hasTujingCode = false;
                // The destination gets the same via-label check as the start.
                for (int j = 0; j < listCenterAddress.size(); j++) {
                    if (listCenterAddress.get(j).mainAddress != null) {
                        if (listCenterAddress.get(j).mainAddress.equals("我的位置")) {
                            hasTujingCode = true;
                        }
                    }
                }

                if (hasTujingCode) {
                    return "您选择的目的地与途径地相同，请重新选择";
                }
            }


        }

        // The label branch above falls through to here. A 我的位置 pick that passed the label checks
        // is still compared by exact coordinates against the other slots.
        if (requestCode == 2021) {
            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "您选择的出发地与途径地相同，请重新选择";
                }
            }

            if (judgeTwoAddressIsSame(currentAddressInfo, endAddress)) {
                return "您选择的出发地与目的地相同，请重新选择";
            }

        }

        //途径地不能和出发地相同
        if (requestCode == 2022) {

            // Via picks are checked against the start, every via row, and then the destination, by
            // exact coordinates.
            if (judgeTwoAddressIsSame(currentAddressInfo, startAddress)) {
                return "您选择的途径地与出发地相同，请重新选择";
            }

            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "您选择的途径地与途径地相同，请重新选择";
                }
            }

            if (judgeTwoAddressIsSame(currentAddressInfo, endAddress)) {
                return "您选择的途径地与目的地相同，请重新选择";
            }

        }

        //目的地不能和出发地相同
        if (requestCode == 2023) {
            // Destination picks are checked against the via rows first, then the start.
            for (int j = 0; j < listCenterAddress.size(); j++) {
                if (judgeTwoAddressIsSame(currentAddressInfo, listCenterAddress.get(j))) {
                    return "您选择的目的地与途径地相同，请重新选择";
                }
            }
            if (judgeTwoAddressIsSame(currentAddressInfo, startAddress)) {
                return "您选择的目的地与出发地相同，请重新选择";
            }
        }


        // null means the pick may be stored.
        return null;
    }

    /**
     * Makes sure only the first path of a calculation is used. getAddressListLength sets it to
     * true before each request, and the success callback sets it to false after taking one path.
     */
    private boolean hasUseFirstRoute = true;

    /**
     * Null on either side counts as different. Otherwise both coordinates are compared with exact
     * ==. For example, latitudes 32.0 and 32.00001 are treated as different places, and the labels
     * are never compared.
     */
    public static boolean judgeTwoAddressIsSame(AddressInfo addressInfoOne, AddressInfo addressInfoTwo) {
        if (addressInfoOne == null) {
            return false;
        }

        if (addressInfoTwo == null) {
            return false;
        }

        if ((addressInfoOne.longitude == addressInfoTwo.longitude)
                && (addressInfoOne.latitude == addressInfoTwo.latitude)) {
            return true;
        }

        return false;
    }


    /**
     * Registers the route listener at once. It stays attached to the instance from
     * AMapNavi.getInstance until ondestory removes it.
     */
    public CharteredCarBean(Context context, CalRouteCallBack callRouteCallBack) {
        this.calRouteCallBack = callRouteCallBack;
        this.context = context;
        initAMapNavi();
    }


    /**
     * @return
     * @desc 判断第一步提交的内容是否填写完整
     */
    public int judgeContentIsEmpty() {

        // The steps are checked in form order, and each check shows its own toast. For example, a
        // filled first step with no vehicle chosen returns SUBMIT_FAIL_TWO (1) and never reaches
        // the contact checks.
        int backType = judgeContentOne();
        if (backType != SUBMIT_SUCCESS) {
            return backType;
        }
        backType = judgeContentTwo();
        if (backType != SUBMIT_SUCCESS) {
            return backType;
        }
        backType = judgeContentThree();
        if (backType != SUBMIT_SUCCESS) {
            return backType;
        }

        return SUBMIT_SUCCESS;
    }

    /**
     * @return
     * @desc 判断第一步提交的内容是否填写完
     */
    public int judgeContentOne() {
        // Both ends are required for every run type.
        if (startAddress == null) {
            ToastUtils.show("请选择出发地");
            return SUBMIT_FAIL_ONE;
        }
        if (endAddress == null) {
            ToastUtils.show("请选择目的地");
            return SUBMIT_FAIL_ONE;
        }
        // A start time is required for every run type; a return time only for round trips and day
        // hire.
        if (runType == TYPE_RUN_GO) {
            if (startTime.equals("")) {
                ToastUtils.show("请选择出发时间");
                return SUBMIT_FAIL_ONE;
            }
        }
        if (runType == TYPE_RUN_GO_BACK) {
            if (startTime.equals("")) {
                ToastUtils.show("请选择出发时间");
                return SUBMIT_FAIL_ONE;
            }
            if (backTime.equals("")) {
                ToastUtils.show("请选择返回时间");
                return SUBMIT_FAIL_ONE;
            }
        }
        if (runType == TYPE_RUN_DAY) {
            if (startTime.equals("")) {
                ToastUtils.show("请选择出发时间");
                return SUBMIT_FAIL_ONE;
            }
            if (backTime.equals("")) {
                ToastUtils.show("请选择返回时间");
                return SUBMIT_FAIL_ONE;
            }
        }

        if (runType == TYPE_RUN_GO_BACK || runType == TYPE_RUN_DAY) {

            // Only round trips and day hire compare the start with the current time. Appending
            // ":59" makes a picked minute valid until its last second, so a start of 10:30 still
            // passes at 10:30:20.
            Date startDate = new Date(TimePickUtils.timeStringToDate(startTime + ":59"));

            long startTimeValue = startDate.getTime();

            // This local name shadows the startTime field and holds the current time in
            // milliseconds.
            long startTime = Calendar.getInstance().getTimeInMillis();
            if (startTimeValue < startTime) {
                ToastUtils.show("出发时间不能早于当前时间");
                return SUBMIT_FAIL_ONE;
            }
        }

        return SUBMIT_SUCCESS;
    }


    /**
     * @desc 判选择方案
     */
    public void choiceRunType(int selectType, View view, int resIdBack, int resIdTv) {
        // Choosing the current type again does nothing. Switching to one-way clears backTime and
        // the return-time text found under view by resIdTv. Other switches keep backTime.
        if (runType == selectType) {
            return;
        }

        runType = selectType;

        if (runType == TYPE_RUN_GO) {
            backTime = "";
            TextView tvBack = view.findViewById(resIdTv);
            tvBack.setText("");
        }
    }

    /**
     * @return
     * @desc 1 判断本次线路是不是同城往返
     */
    public boolean judgeIsLineInnerCity() {

        //如果出发地不是南京  直接返回false
        if (startAddress != null) {
            // Returns true only if every address with a known city code uses NJ_CITY_CODE. Null
            // addresses and missing codes are ignored, so an empty route also returns true. For
            // example, start 025, a blank via row and end 010 give false.
            if (!Apputils.isEmpty(startAddress.cityCode)) {
                if (!startAddress.cityCode.equals(NJ_CITY_CODE)) {
                    return false;
                }
            }
        }

        //判断途径地址是不是南京
        for (int i = 0; i < listCenterAddress.size(); i++) {
            // Placeholder via rows without a city code are skipped rather than treated as outside
            // the city.
            if (listCenterAddress.get(i) == null) {
                continue;
            } else if (listCenterAddress.get(i).cityCode == null) {
                continue;
            } else if (listCenterAddress.get(i).cityCode.equals("")) {
                continue;
            } else if (!listCenterAddress.get(i).cityCode.equals(NJ_CITY_CODE)) {
                return false;
            }
        }

        //如果目的地不是南京  直接返回false
        if (endAddress != null) {
            if (!Apputils.isEmpty(endAddress.cityCode)) {
                if (!endAddress.cityCode.equals(NJ_CITY_CODE)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @desc 3 选择了一天后 如果时间有之前的  清空里
     */
    public void judgeClearTimeSelect(boolean isSelectHour,TextView tvStartTime,TextView tvBackTime, CharteredCarBean e) {
        //当前最小限制时间 是当前时间再加一个小时/一天
        long limitTime;
        // The earliest allowed time is now plus one hour or plus one day. Times before it are
        // cleared in both bean e and its text view. For example, in hour mode at 9:00, a 9:40
        // start is cleared because it is before 10:00.
        if (isSelectHour) {
            limitTime = 60 * 60 * 1000;
        } else {
            limitTime = 24 * 60 * 60 * 1000;
        }

        //当前时间 再加上限制时间
        long currentLimitTime = Calendar.getInstance().getTimeInMillis() + limitTime;

        //判断出发时间
        long startTimeLog = Apputils.getTimeStamp(e.startTime,
                "yyyy-MM-dd HH:mm");

        if (startTimeLog < currentLimitTime) {
            tvStartTime.setText("");
            e.startTime = "";
        }

        //判断返回时间
        if (e.runType == TYPE_RUN_GO_BACK || e.runType == TYPE_RUN_DAY) {
            // The return time is checked only for types that require one; a one-way form keeps
            // backTime as it is.
            long backTimeLog = Apputils.getTimeStamp(e.backTime, "yyyy-MM-dd HH:mm");
            if (backTimeLog < currentLimitTime) {
                tvBackTime.setText("");
                e.backTime = "";
            }
        }

    }


    /**
     * @return
     * @desc 第二步提交的内容判断
     */
    public int judgeContentTwo() {
        // At least one vehicle type is needed before the extra-cost choice is checked.
        if (listCar.size() == 0) {
            ToastUtils.show("请选择车型");
            return SUBMIT_FAIL_TWO;
        }

        // The UI must set this when the user chooses who pays the extra costs; the individual
        // offer flags are not checked.
        if (!hasSelectExtraMoney) {
            ToastUtils.show("请选择用户承担费用");
            return SUBMIT_FAIL_TWO;
        }

        return SUBMIT_SUCCESS;
    }

    /**
     * @return
     * @desc 第三步提交的内容判断
     */
    public int judgeContentThree() {
        // Name and phone must be non-empty. The phone must be exactly 11 digits starting with 1,
        // so "+86" prefixes, spaces or dashes fail.
        if (businessPeopleName.equals("")) {
            ToastUtils.show("请填写乘客联系人姓名");
            return SUBMIT_FAIL_THREE;
        }
        if (businessPhone.equals("")) {
            ToastUtils.show("请填写联系人电话");
            return SUBMIT_FAIL_THREE;
        }

        //匹配手机号码
        if (!businessPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return SUBMIT_FAIL_THREE;
        }
        return SUBMIT_SUCCESS;
    }

    /**
     * The frame's existing params are cast to RelativeLayout.LayoutParams, so the FrameLayout must
     * sit inside a RelativeLayout. The same object is changed and returned for the caller to
     * apply. Any pos other than 0 or 1 gets the third tab's height.
     */
    public static ViewGroup.LayoutParams getLayoutParams(int pos,CharteredCarBean e, FrameLayout frameLayout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();

        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

        if (pos == 0) {
            params.height = e.heightTabOne;
        } else if (pos == 1) {
            params.height = e.heightTabTwo;
        } else {
            params.height = e.heightTabThree;
        }

        return params;
    }

    private AMapNavi mAMapNavi;

    private RouteNaviListener routeNaviListener;

    /**
     * If getInstance throws, mAMapNavi stays null. getAddressListLength then starts nothing and
     * neither callback runs.
     */
    private void initAMapNavi() {
        try {
            mAMapNavi = AMapNavi.getInstance(context);
            if (mAMapNavi != null) {
                mAMapNavi.addAMapNaviListener(routeNaviListener = new RouteNaviListener() {

                    //开始计算成功
                    @Override
                    public void successCalRoute() {

                        //只有第一个路线参与计算
                        HashMap<Integer, AMapNaviPath> pathMap = null;
                        try {
                            // The instance is fetched again through context. If that throws,
                            // pathMap stays null.
                            pathMap = AMapNavi.getInstance(context).getNaviPaths();
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }

                        // When the paths cannot be read, no callback runs at all.
                        if (pathMap != null) {

                            Iterator<Integer> iter = pathMap.keySet().iterator();

                            while (iter.hasNext()) {
                                int key = iter.next();

                                // Only the first key the HashMap iterator yields is used; later
                                // keys are passed over.
                                if (hasUseFirstRoute) {
                                    hasUseFirstRoute = false;
                                    AMapNaviPath path = pathMap.get(key);


                                    distance = String.valueOf(path.getAllLength());
                                    // Integer division by 60, so a path time of 3599 gives "59".
                                    distanceTime = String.valueOf(path.getAllTime() / 60);

                                    //计算线路规划里程
                                    Log.e("测试线路计算: ", "距离=" + distance);
                                    Log.e("测试线路计算: ", "时间=" + distanceTime);
                                }
                            }

                            if (calRouteCallBack != null) {
                                calRouteCallBack.successCalRoute();
                            }
                        }

                    }

                    //开始计算失败
                    @Override
                    public void failCalRoute(String msg) {
                        //里程计算失败
                        if (calRouteCallBack != null) {
                            // The library's msg is replaced by a fixed text, so the caller always
                            // shows the same message.
                            calRouteCallBack.failCalRoute("系统异常，计算线路里程失败，请重试");
                        }
                    }

                });
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener from the shared navigation instance and clears all references.
     * Afterwards getAddressListLength does nothing. Any exception here is ignored.
     */
    public void ondestory() {
        try {
            if (mAMapNavi != null && routeNaviListener != null) {
                mAMapNavi.removeAMapNaviListener(routeNaviListener);
            }
            routeNaviListener = null;
            calRouteCallBack = null;
            context = null;
            mAMapNavi = null;
        } catch (Exception e) {

        }
    }


    //返回经纬度直线距离
    public double getLonlatLength() {
        // Adds the straight-line distances between consecutive points: start, every via row in
        // list order, then end. For points A, B, C the result is AB plus BC. Unlike
        // getAddressListLength, via rows are not filtered here.
        List<AddressInfo> listLonglat = new ArrayList<>();

        listLonglat.add(startAddress);
        listLonglat.addAll(listCenterAddress);
        listLonglat.add(endAddress);

        double distance = 0;
        for (int i = 0; i < listLonglat.size(); i++) {
            // The last point has no successor, so n points give n-1 segments.
            if (i < listLonglat.size() - 1) {
                distance += AMapUtils.calculateLineDistance(listLonglat.get(i).latitude,
                        listLonglat.get(i).longitude
                        , listLonglat.get(i + 1).latitude, listLonglat.get(i + 1).longitude);
            }
        }

        Log.e("测试距离: ","使用经纬度直线距离=" + distance);

        return distance;
    }

    //立马计算里程
    public void getAddressListLength() {

        // Needs both ends set; descAddress becomes the point's name.
        NaviPoi addressPoiStart = new NaviPoi(startAddress.descAddress, new LatLng(startAddress.latitude, startAddress.longitude), null);
        NaviPoi addressPoiEnd = new NaviPoi(endAddress.descAddress, new LatLng(endAddress.latitude, endAddress.longitude), null);

        //途径点
        List<NaviPoi> listCenter = new ArrayList<>();
        for (int i = 0; i < listCenterAddress.size(); i++) {
            // Only via rows marked hasData are sent as waypoints, in list order.
            if (listCenterAddress.get(i).hasData) {
                listCenter.add(new NaviPoi(listCenterAddress.get(i).descAddress, new LatLng(listCenterAddress.get(i).latitude,
                        listCenterAddress.get(i).longitude), null));
            }
        }

        // Reset before each request so the next success callback takes exactly one path.
        hasUseFirstRoute = true;

        if (mAMapNavi != null) {
            // The result arrives later through the listener registered in initAMapNavi. The last
            // argument is passed to the library as is.
            mAMapNavi.calculateDriveRoute(addressPoiStart, addressPoiEnd, listCenter, 11);
        }
    }


}
