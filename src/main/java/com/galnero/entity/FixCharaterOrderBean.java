/*
 * Collects a charter order's input (trip type, start and return times, chosen car types, contact,
 * remark and driver extras) and turns it into request JSON. judgeContentIsEmpty, or judgeContent
 * directly, must pass before a JSON builder is used. Each failed check shows a toast and returns
 * SUBMIT_FAIL. getPlatApiJson sends models by car id with contact and remark. getSignLineApiJson
 * sends only quotations by quotation id and the two times. orderChannel starts at -1, which
 * matches none of the CAR_* constants until a caller sets it.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;
import com.galnero.utils.Apputils;
import com.galnero.utils.TimePickUtils;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixCharaterOrderBean {
    public static final int CAR_PLAT = 1;//车企平台包车
    public static final int CAR_COMPANY = 2;//单独车企包车
    public static final int CAR_SIGN = 3;//企业签约线路
    public int orderChannel = -1;

    // 0:单程, 1:往返
    public int runType = 0;//行程类型

    public final static int TYPE_RUN_GO = 0;
    public final static int TYPE_RUN_GO_BACK = 1;

    //2:包天 3:车站/机场接送
    public final static int TYPE_RUN_DAY = 2;
    public final static int TYPE_RUN_PLANT = 3;
    public String runTypeDesc = "";//行程类型

    public String startTime = "";//出发时间
    public String backTime = "";//返回时间

    public List<CarTypeBean> listCar = new ArrayList<>();

    public String businessPeopleName = "";//业务联系人
    public String businessPhone = "";//业务联系电话

    public String des = "";//备注
    public String useWay = "";//用车用途
    public boolean offerEat = false;//司机是否吃饭
    public boolean offerSleep = false;//司机是否住房
    public boolean offerP = false;//司机停车费
    public boolean offerPassMoney = false; //高速费用

    /**
     * Builds one {modelId, number} object per entry in listCar, in list order. If a JSONException
     * is thrown, it is printed and the object is returned holding only the keys put so far. The
     * tag is used only in the log line.
     */
    public JSONObject getPlatApiJson(String tag) {
        JSONObject object = new JSONObject();
        try {
            object.put("charterType", runType);
            object.put("linkMan", businessPeopleName);
            object.put("linkPhone", businessPhone);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listCar.size(); i++) {
                JSONObject object1 = new JSONObject();
                object1.put("modelId", listCar.get(i).getCarId());
                object1.put("number", listCar.get(i).getNum());
                jsonArray.put(object1);
            }
            object.put("models", jsonArray);
            object.put("remark", des);
            object.put("returnTime", backTime);
            object.put("startTime", startTime);
            LogUtil.showLogE("测试参数", tag + "=" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Uses getQuotationId rather than getCarId and sends no charterType, contact or remark, so
     * listCar must hold entries chosen with a quotation id.
     */
    public JSONObject getSignLineApiJson(String tag) {
        JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listCar.size(); i++) {
                JSONObject object1 = new JSONObject();
                object1.put("quotationId", listCar.get(i).getQuotationId());
                object1.put("number", listCar.get(i).getNum());
                jsonArray.put(object1);
            }
            object.put("quotations", jsonArray);
            object.put("returnTime", backTime);
            object.put("startTime", startTime);
            LogUtil.showLogE("测试参数", tag + "=" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Success is -1 and failure is 0, so callers must compare against these constants and not
     * treat 0 as success.
     */
    public final static int SUBMIT_FAIL = 0;
    public final static int SUBMIT_SUCCESS = -1;

    /**
     * Stores both times on the bean first, because judgeContent and the JSON builders read the
     * fields, not the arguments. The return value is whatever judgeContent gives.
     */
    public int judgeContentIsEmpty(String start_time, String back_time) {
        startTime = start_time;
        backTime = back_time;
        //判断数据是否可以提交
        int jusgeReturn = judgeContent();
        if (jusgeReturn != SUBMIT_SUCCESS) {
            return jusgeReturn;
        }
        return SUBMIT_SUCCESS;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
     * time: cars, start time, past start, return time, contact name, phone, phone format.
     */
    public int judgeContent() {
        //判断车型是否为空
        if (listCar.size() == 0) {
            ToastUtils.show("请选择车型");
            return SUBMIT_FAIL;
        }
        if (Apputils.isEmpty(startTime)) {
            ToastUtils.show("请选择出发时间");
            return SUBMIT_FAIL;
        }
        //判断时间是否早于当前时间
        long timeStart = TimePickUtils.timeStringToDate(startTime+":59");
        long timeNow = TimePickUtils.timeStringToDate(TimePickUtils.getStringTimeYMDHMS(new Date()));
        if (timeStart < timeNow) {
            ToastUtils.show("出发时间不能早于当前时间");
            return SUBMIT_FAIL;
        }
        // Only round trip (1) and day charter (2) need a return time; one-way (0) and station or
        // airport transfer (3) pass with it empty.
        boolean judgeTime = runType == TYPE_RUN_GO_BACK || runType == TYPE_RUN_DAY;//是否是 往返和包天
        if (judgeTime && Apputils.isEmpty(backTime)) {
            ToastUtils.show("请选择返回时间");
            return SUBMIT_FAIL;
        }

        //业务联系人和联系电话不能为空
        if (businessPeopleName.equals("")) {
            ToastUtils.show("请填写联系人");
            return SUBMIT_FAIL;
        }
        if (businessPhone.equals("")) {
            ToastUtils.show("请填写联系电话");
            return SUBMIT_FAIL;
        }
        // Accepts exactly 11 digits starting with 1. A number with a country prefix, spaces or
        // dashes fails.
        if (!businessPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return SUBMIT_FAIL;
        }
        return SUBMIT_SUCCESS;
    }
}
