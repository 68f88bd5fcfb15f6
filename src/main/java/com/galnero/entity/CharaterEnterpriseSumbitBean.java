/*
 * Holds the form state of an enterprise charter-bus order and turns it into JSON request bodies,
 * address row views and validation results. The state covers start, via and end addresses, times,
 * chosen car models and contact fields. Screens fill the public fields directly. getPlatApiJson
 * serializes them for a platform or fleet order, while getSignLineApiJson reads only the selected
 * rows of a CharterSignOrderAdapter. The add*AddressLayout methods inflate one row per address,
 * and tapping a row posts a CharaterEnterpriseAddressBean through EventBus: 1 from the start row,
 * 2 plus the index from a via row, 3 from the end row. judgeContent toasts and returns SUBMIT_FAIL
 * at the first invalid field, and the clear* methods reset chosen groups of fields.
 */
package com.galnero.entity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.ui.activity.charteredcar.CharaterTypeFragment;
import com.galnero.ui.adapter.CharterSignOrderAdapter;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.galnero.widget.pop.SubmitCharaterOrderAnimView;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharaterEnterpriseSumbitBean {
    /**
     * Return codes of judgeContent and judgeContentIsEmpty; success is -1, so callers must compare
     * against these constants rather than assume zero means success.
     */
    public static final int SUBMIT_SUCCESS = -1;
    public static final int SUBMIT_FAIL = 0;

    public static final String NJ_CITY_CODE = "025";//南京城市编码
    /**
     * Values of runType. getPlatApiJson sends TYPE_RUN_NEAR_PLAY (10) as TYPE_RUN_NO_LIMIT (4) in
     * charterType, but judgeContent still treats it as a type that needs a return time.
     */
    public static final int TYPE_RUN_GO = 0;
    public static final int TYPE_RUN_GO_BACK = 1;
    public static final int TYPE_RUN_DAY = 2;
    public static final int TYPE_RUN_PLANT = 3;
    public static final int TYPE_RUN_NO_LIMIT = 4;
    public static final int TYPE_RUN_NEAR_PLAY = 10;//邻近省市
    /**
     * Values passed as carType and sent as orderChannel; only CAR_COMPANY makes getPlatApiJson
     * send ownerEnterpriseId.
     */
    public static final int CAR_PLAT = 1;//大巴平台
    public static final int CAR_COMPANY = 2;//车队自己
    public static final int CAR_SIGN = 3;//指定线路

    /**
     * getPlatApiJson has a parameter with this same name that shadows the field, so that method
     * sends its argument and never reads this value.
     */
    public String usedEnterpriseId = "";//使用方企业id
    public int runType = 0;
    public AddressInfo startAddress;
    /**
     * May hold blank AddressInfo placeholders appended by canAddCenterAddressData; getPlatApiJson
     * skips any entry whose cityCode is null or empty, and canAddCenterAddressData caps the list
     * at three entries.
     */
    public List<AddressInfo> listCenterAddress = new ArrayList<>();
    public AddressInfo endAddress;
    /**
     * judgeContent appends ":59" to this before parsing it, so the value is kept without a seconds
     * part.
     */
    public String startTime = "";
    public String backTime = "";
    /**
     * Each entry contributes its car id and count to the "models" array, and getUserCarNum sums
     * the counts.
     */
    public List<CarTypeBean> listCar = new ArrayList<>();
    public String businessName = "";
    public String businessPeopleName = "";
    public String businessPhone = "";
    public String des = "";
    public String suggestPeople = "";
    public String suggestPeoplePhone = "";
    public String suggestPeopleId = "";
    /**
     * Sent as "distance" and "navigationTime"; every clear method that touches them resets them to
     * "0" rather than to an empty string.
     */
    public String distance = "0";
    public String distanceTime = "0";

    /**
     * Row heights passed to Apputils.getAddressItemHeightParams: tabCenter sizes each via row,
     * tabBottom the end row, and LineTabOne the separator line added after each via row.
     */
    public float heightAddress_tabOne = 35.0F;
    public float heightAddress_tabCenter = 29.0F;
    public float heightAddress_tabBottom = 35.0F;
    public float heightAddressLine_tabOne = 23.0F;


    /**
     * Only runType is set here; the addresses stay null and the lists empty until the screens fill
     * them.
     */
    public CharaterEnterpriseSumbitBean(int runType) {
        this.runType = runType;
    }

    /**
     * Builds {"orderChannel": carType, "common": {...}} from the current fields. A JSONException
     * is only printed, so the object built up to that point is still returned. The request body is
     * logged together with nApiUrl.
     */
    public JSONObject getPlatApiJson(int carType, String nOwnerEnterpriseId, String nApiUrl, String usedEnterpriseId) {
        JSONObject jsonParams = new JSONObject();
//        carType 车型类型，1 是平台自营，2 车队自营
        try {
            jsonParams.put("orderChannel", carType);
            JSONObject jsonObject = new JSONObject();
            JSONObject startJson = new JSONObject();
            // A null start address leaves out the "startPoint" key entirely instead of sending an
            // empty object; the end point below follows the same rule.
            if (startAddress != null) {
                startJson.put("cityCode", startAddress.cityCode);
                startJson.put("city", startAddress.cityName);
                startJson.put("areaCode", startAddress.adcode);
                startJson.put("lng", dealLaLnData(startAddress.longitude));
                startJson.put("lat", dealLaLnData(startAddress.latitude));
                startJson.put("placeDetail", getAddressInfo(startAddress));
                jsonObject.put("startPoint", startJson);
            }
            JSONObject endJson = new JSONObject();
            if (endAddress != null) {
                endJson.put("cityCode", endAddress.cityCode);
                endJson.put("city", endAddress.cityName);
                endJson.put("areaCode", endAddress.adcode);
                endJson.put("lng", dealLaLnData(endAddress.longitude));
                endJson.put("lat", dealLaLnData(endAddress.latitude));
                endJson.put("placeDetail", getAddressInfo(endAddress));
                jsonObject.put("endPoint", endJson);
            }
            JSONArray jsonArray = new JSONArray();
            // Via entries without a cityCode are still blank placeholders and are skipped.
            // "viaPointAry" is always present, as an empty array when no via point is filled.
            for (int i = 0; i < listCenterAddress.size(); i++) {
                if (listCenterAddress.get(i).cityCode == null || listCenterAddress.get(i).cityCode.equals(""))
                    continue;
                JSONObject centerJson = new JSONObject();
                centerJson.put("cityCode", listCenterAddress.get(i).cityCode);
                centerJson.put("city", listCenterAddress.get(i).cityName);
                centerJson.put("areaCode", listCenterAddress.get(i).adcode);
                centerJson.put("lng", dealLaLnData(listCenterAddress.get(i).longitude));
                centerJson.put("lat", dealLaLnData(listCenterAddress.get(i).latitude));
                centerJson.put("placeDetail", getAddressInfo(listCenterAddress.get(i)));
                jsonArray.put(centerJson);
            }
            jsonObject.put("viaPointAry", jsonArray);
            JSONArray models = new JSONArray();
            for (int i = 0; i < listCar.size(); i++) {
                JSONObject carJson = new JSONObject();
                carJson.put("modelId", listCar.get(i).getCarId());
                carJson.put("number", listCar.get(i).getNum());
                models.put(carJson);
            }
            jsonObject.put("models", models);
            // Near-play orders go out as the no-limit type, for example runType 10 is sent as 4,
            // while every other type is sent unchanged.
            jsonObject.put("charterType", runType == TYPE_RUN_NEAR_PLAY ? TYPE_RUN_NO_LIMIT : runType);
            // A null or empty business name is sent as "个人" so "companyName" always has a value.
            jsonObject.put("companyName", businessName != null && !businessName.equals("") ? businessName : "个人");
            jsonObject.put("distance", distance);
            jsonObject.put("distributorId", suggestPeopleId);
            jsonObject.put("linkMan", businessPeopleName);
            jsonObject.put("linkPhone", businessPhone);
            jsonObject.put("navigationTime", distanceTime);
            // org.json removes the key when put is given null, so for any carType other than
            // CAR_COMPANY "ownerEnterpriseId" is absent from the body.
            jsonObject.put("ownerEnterpriseId", carType == CAR_COMPANY ? nOwnerEnterpriseId : null);
            jsonObject.put("remark", des);
            // returnTime is sent for every run type, as an empty string when no return time was
            // chosen.
            jsonObject.put("returnTime", backTime);
            jsonObject.put("startTime", startTime);
            jsonObject.put("usedEnterpriseId", usedEnterpriseId);
            jsonParams.put("common", jsonObject);
            LogUtil.showLogE("测试参数", nApiUrl + "=" + jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    /**
     * Reads no address or contact fields of this bean; the body lists only the rows marked
     * isSelect in the adapter. A JSONException is printed, and the partly built object is
     * returned.
     */
    public JSONObject getSignLineApiJson(int carType, CharterSignOrderAdapter adapter, String nApiUrl) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("orderChannel", carType);
            JSONArray signLines = new JSONArray();
            List<CharaterSignLineBean.DataDTO.RowsDTO> mList = adapter.getmList();
            // Each selected line sends its chosen start and return times, plus one quotation
            // object for each quotation whose number is above zero.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelect) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("lineId", mList.get(i).id);
                    jsonObject.put("startTime", mList.get(i).startTimeSelect);
                    jsonObject.put("returnTime", mList.get(i).backTimeSelect);
                    JSONArray quotations = new JSONArray();
                    for (int j = 0; j < mList.get(i).quotations.size(); j++) {
                        // Quotations with a count of zero are dropped, so a selected line where
                        // every count is zero is sent with an empty "quotations" array.
                        if (mList.get(i).quotations.get(j).number > 0) {
                            JSONObject quotationJson = new JSONObject();
                            quotationJson.put("number", mList.get(i).quotations.get(j).number);
                            quotationJson.put("quotationId", mList.get(i).quotations.get(j).id);
                            quotations.put(quotationJson);
                        }
                    }
                    jsonObject.put("quotations", quotations);
                    signLines.put(jsonObject);
                }
            }
            jsonParams.put("signLines", signLines);

            LogUtil.showLogE("测试参数", nApiUrl + "=" + jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    // 经纬度最多保留 6 位小数（截断）
    private String dealLaLnData(double nData) {
        // Truncates rather than rounds, working on the decimal text: 118.7968873 becomes
        // "118.796887", while 32.05 is returned unchanged as "32.05".
        String nLaLnValue = String.valueOf(nData);
        if (nLaLnValue.contains(".")) {
            String[] nStrings = nLaLnValue.split("\\.");
            if (nStrings[1].length() > 6) {
                nLaLnValue = nStrings[0] + "." + nStrings[1].substring(0, 6);
            }
        }
        return nLaLnValue;
    }

    /**
     * Unlike the other row builders, this one returns the start row without adding it to a group,
     * so the caller places it. The text and the row background post the same event, with 1 and
     * type.
     */
    public View addStartAddressLayout(Context context, boolean isChange, int type) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_select_charater_address, null);
        Apputils.setImgResource(inflate, R.id.img_circle_type, R.mipmap.img_start_address);
        Apputils.textCanScroll(inflate, R.id.tv_address);
        Apputils.setTextContent(inflate, R.id.tv_address, startAddress, "出发地");
        // The delete icon is shown only in edit mode (isChange); the start row attaches no
        // listener to it.
        inflate.findViewById(R.id.img_circle_add_delect).setVisibility(isChange ? View.VISIBLE : View.GONE);
        inflate.findViewById(R.id.tv_address).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                EventBus.getDefault().post(new CharaterEnterpriseAddressBean(1, type));
            }
        });
        inflate.findViewById(R.id.ll_start_address_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                EventBus.getDefault().post(new CharaterEnterpriseAddressBean(1, type));
            }
        });
        return inflate;
    }

    /**
     * Appends each via row and then a separator line to group, in list order; nothing is added
     * when the list is empty. Each row's listeners capture their own index i.
     */
    public void addAllCenterAddressLayout(CharaterTypeFragment context, GroupLayoutGroup group, boolean isChange, int type) {
        if (listCenterAddress.size() > 0) {
            for (int i = 0; i < listCenterAddress.size(); i++) {
                View addressView = LayoutInflater.from(context.getContext()).inflate(R.layout.layout_select_charater_center_address, null);
                Apputils.setImgResource(addressView, R.id.img_circle_type, R.mipmap.img_center_address);
                Apputils.setImgResource(addressView, R.id.img_circle_add_delect, R.mipmap.img_delect_circle);
                Apputils.textCanScroll(addressView, R.id.tv_address);
                Apputils.setTextContent(addressView, R.id.tv_address, listCenterAddress.get(i), "途经地");
                addressView.findViewById(R.id.img_circle_add_delect).setVisibility(isChange ? View.VISIBLE : View.GONE);
                group.addView(addressView, Apputils.getAddressItemHeightParams(heightAddress_tabCenter));
                int position = i;
                addressView.findViewById(R.id.img_circle_add_delect).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Deleting removes the entry from the shared list and then calls
                        // addAddressView on the hosting fragment.
                        listCenterAddress.remove(position);
                        context.addAddressView();
                    }
                });
                addressView.findViewById(R.id.tv_address).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Tapping the text or the background posts 2 together with this row's
                        // index and type.
                        EventBus.getDefault().post(new CharaterEnterpriseAddressBean(2, position, type));
                    }
                });
                addressView.findViewById(R.id.ll_center_address_bg).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        EventBus.getDefault().post(new CharaterEnterpriseAddressBean(2, position, type));
                    }
                });
                group.addView(Apputils.getNewBcLine(context.getActivity(), isChange), Apputils.getAddressItemHeightParams(heightAddressLine_tabOne));
            }
        }
    }
    /**
     * Same row building as the fragment overload above, but hosted by SubmitCharaterOrderAnimView.
     * Its context field is used for inflation and is cast to Activity for the separator line, so
     * it must be an Activity.
     */
    public void addAllCenterAddressLayout(SubmitCharaterOrderAnimView context, GroupLayoutGroup group, boolean isChange, int type) {
        if (listCenterAddress.size() > 0) {
            for (int i = 0; i < listCenterAddress.size(); i++) {
                View addressView = LayoutInflater.from(context.context).inflate(R.layout.layout_select_charater_center_address, null);
                Apputils.setImgResource(addressView, R.id.img_circle_type, R.mipmap.img_center_address);
                Apputils.setImgResource(addressView, R.id.img_circle_add_delect, R.mipmap.img_delect_circle);
                Apputils.textCanScroll(addressView, R.id.tv_address);
                Apputils.setTextContent(addressView, R.id.tv_address, listCenterAddress.get(i), "途经地");
                addressView.findViewById(R.id.img_circle_add_delect).setVisibility(isChange ? View.VISIBLE : View.GONE);
                group.addView(addressView, Apputils.getAddressItemHeightParams(heightAddress_tabCenter));
                int position = i;
                addressView.findViewById(R.id.img_circle_add_delect).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        listCenterAddress.remove(position);
                        context.addAddressView();
                    }
                });
                addressView.findViewById(R.id.tv_address).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        EventBus.getDefault().post(new CharaterEnterpriseAddressBean(2, position, type));
                    }
                });
                addressView.findViewById(R.id.ll_center_address_bg).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        EventBus.getDefault().post(new CharaterEnterpriseAddressBean(2, position, type));
                    }
                });
                group.addView(Apputils.getNewBcLine((Activity) context.context, isChange), Apputils.getAddressItemHeightParams(heightAddressLine_tabOne));
            }
        }
    }

    /**
     * Adds the end row straight to group. The end row has no separator line and no delete action,
     * and both text and background post 3 with type.
     */
    public void addEndAddressLayout(Activity context, GroupLayoutGroup group, boolean isChange, int type) {
        View endAddressView = LayoutInflater.from(context).inflate(R.layout.layout_select_charater_end_address, null);
        Apputils.setImgResource(endAddressView, R.id.img_circle_type, R.mipmap.img_end_address);
        // In edit mode the icon is INVISIBLE rather than VISIBLE, so it still takes up its space
        // but cannot be seen or tapped.
        endAddressView.findViewById(R.id.img_circle_add_delect).setVisibility(isChange ? View.INVISIBLE : View.GONE);
        Apputils.textCanScroll(endAddressView, R.id.tv_address);
        Apputils.setTextContent(endAddressView, R.id.tv_address, endAddress, "目的地");
        group.addView(endAddressView, Apputils.getAddressItemHeightParams(heightAddress_tabBottom));
        endAddressView.findViewById(R.id.tv_address).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                EventBus.getDefault().post(new CharaterEnterpriseAddressBean(3, type));
            }
        });
        endAddressView.findViewById(R.id.ll_end_address_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                EventBus.getDefault().post(new CharaterEnterpriseAddressBean(3, type));
            }
        });
    }

    /**
     * Refuses a fourth via point with a toast. Otherwise it appends an empty AddressInfo as a
     * placeholder that getPlatApiJson skips until it gets a cityCode.
     */
    public boolean canAddCenterAddressData() {
        if (listCenterAddress.size() >= 3) {
            ToastUtils.show("最多添加3个途经地");
            return false;
        }
        listCenterAddress.add(new AddressInfo());
        return true;
    }

    /**
     * 判断新选地址是否与已选地址重复，重复时返回提示文字，否则返回 null
     */
    public String judgeHasAddressSame(AddressInfo nDoneAddress, int type, int start, int center, int end) {
        // The block up to the requestCode line only logs longitudes for debugging and does not
        // affect the result.
        if (startAddress != null) {
            Log.e("测试地址: ", "出发地lo=" + startAddress.longitude);
        }
        for (int i = 0; i < listCenterAddress.size(); i++) {
            if (listCenterAddress.get(i) == null || listCenterAddress.get(i).cityCode == null)
                continue;
            Log.e("测试地址: ", "途径地lo=" + listCenterAddress.get(i).longitude);
        }
        if (endAddress != null) {
            Log.e("测试地址: ", "目的地lo=" + endAddress.longitude);
        }
        Log.e("测试地址: ", "当前填入地址lo=" + nDoneAddress.longitude);
        Log.e("测试地址: ", "当前填入地址requestCode=" + type);
        // A newly picked "我的位置" entry is first compared by label, not by coordinates: any other
        // slot whose mainAddress is also "我的位置" counts as a duplicate. type is matched against the
        // caller's own start, center and end codes.
        if (nDoneAddress != null && nDoneAddress.mainAddress.equals("我的位置")) {
            if (type == center) {
                if(startAddress!=null && startAddress.mainAddress!=null && startAddress.mainAddress.equals("我的位置")){
                    return "您选择的途径地与出发地相同，请重新选择";
                }
                if(endAddress!=null && endAddress.mainAddress!=null && endAddress.mainAddress.equals("我的位置")){
                    return "您选择的途径地与目的地相同，请重新选择";
                }
                boolean isHasMyLocation = false;
                for (int i = 0; i < listCenterAddress.size(); i++) {
                    if (listCenterAddress.get(i).mainAddress != null && listCenterAddress.get(i).mainAddress.equals("我的位置")) {
                        isHasMyLocation = true;
                    }
                }
                if(isHasMyLocation){
                    return "您选择的途径地与途径地相同，请重新选择";
                }
            }
            if (type == start) {
                if(endAddress!=null && endAddress.mainAddress!=null && endAddress.mainAddress.equals("我的位置")){
                    return "您选择的出发地与目的地相同，请重新选择";
                }
                boolean isHasMyLocation = false;
                for (int i = 0; i < listCenterAddress.size(); i++) {
                    if (listCenterAddress.get(i).mainAddress != null && listCenterAddress.get(i).mainAddress.equals("我的位置")) {
                        isHasMyLocation = true;
                    }
                }
                if(isHasMyLocation){
                    return "您选择的出发地与途径地相同，请重新选择";
                }
            }
            if (type == end) {
                if(startAddress!=null && startAddress.mainAddress!=null && startAddress.mainAddress.equals("我的位置")){
                    return "您选择的目的地与出发地相同，请重新选择";
                }
                boolean isHasMyLocation = false;
                for (int i = 0; i < listCenterAddress.size(); i++) {
                    if (listCenterAddress.get(i).mainAddress != null && listCenterAddress.get(i).mainAddress.equals("我的位置")) {
                        isHasMyLocation = true;
                    }
                }
                if(isHasMyLocation){
                    return "您选择的目的地与途径地相同，请重新选择";
                }
            }
        }
        // Coordinate checks through judgeTwoAddressIsSame. The first match returns its message, in
        // order: via points then end for a start, start then via then end for a via point, and via
        // then start for an end. Example: picking as the start the exact coordinates already
        // stored in endAddress returns the start-equals-end message.
        if (type == start) {
            for (int i = 0; i < listCenterAddress.size(); i++) {
                if (judgeTwoAddressIsSame(nDoneAddress, listCenterAddress.get(i))) {
                    return "您选择的出发地与途径地相同，请重新选择";
                }
            }
            if (judgeTwoAddressIsSame(nDoneAddress, endAddress)) {
                return "您选择的出发地与目的地相同，请重新选择";
            }
        }
        if (type == center) {
            if (judgeTwoAddressIsSame(nDoneAddress, startAddress)) {
                return "您选择的途径地与出发地相同，请重新选择";
            }
            for (int i = 0; i < listCenterAddress.size(); i++) {
                if (judgeTwoAddressIsSame(nDoneAddress, listCenterAddress.get(i))) {
                    return "您选择的途径地与途径地相同，请重新选择";
                }
            }
            if (judgeTwoAddressIsSame(nDoneAddress, endAddress)) {
                return "您选择的途径地与目的地相同，请重新选择";
            }
        }
        if (type == end) {
            for (int i = 0; i < listCenterAddress.size(); i++) {
                if (judgeTwoAddressIsSame(nDoneAddress, listCenterAddress.get(i))) {
                    return "您选择的目的地与途径地相同，请重新选择";
                }
            }
            if (judgeTwoAddressIsSame(nDoneAddress, startAddress)) {
                return "您选择的目的地与出发地相同，请重新选择";
            }
        }
        // null means no duplicate was found and the caller may store the address.
        return null;
    }

    /**
     * Compares doubles exactly and returns false if either side is null. 118.796887 and
     * 118.7968873 therefore count as different places.
     */
    public static boolean judgeTwoAddressIsSame(AddressInfo result1, AddressInfo result2) {
        return result1 != null && result2 != null && (result1.longitude == result2.longitude)
                && (result1.latitude == result2.latitude);
    }

    /**
     * True unless some filled-in city code differs from NJ_CITY_CODE. Null or empty codes are
     * ignored, so a form with no addresses, or only blank via placeholders, counts as inside the
     * city.
     */
    public boolean judgeIsLineInnerCity() {
        if (startAddress != null) {
            if (!Apputils.isEmpty(startAddress.cityCode) && !startAddress.cityCode.equals(NJ_CITY_CODE))
                return false;
        }
        for (int i = 0; i < listCenterAddress.size(); i++) {
            if (listCenterAddress.get(i) == null || listCenterAddress.get(i).cityCode == null)
                continue;
            if (!listCenterAddress.get(i).cityCode.equals("") && !listCenterAddress.get(i).cityCode.equals(NJ_CITY_CODE))
                return false;
        }
        if (endAddress != null) {
            if (!Apputils.isEmpty(endAddress.cityCode) && !endAddress.cityCode.equals(NJ_CITY_CODE))
                return false;
        }
        return true;
    }

    /**
     * Sums the counts of all chosen models; for example, counts 2 and 3 give 5, and an empty list
     * gives 0.
     */
    public int getUserCarNum() {
        int num = 0;
        for (int i = 0; i < listCar.size(); i++) {
            num += listCar.get(i).getNum();
        }
        return num;
    }

    /**
     * Returns exactly what judgeContent returns, including its toasts.
     */
    public int judgeContentIsEmpty() {
        int resultCode = SUBMIT_SUCCESS;
        resultCode = judgeContent();
        if (resultCode != SUBMIT_SUCCESS) {
            return resultCode;
        }

        return SUBMIT_SUCCESS;
    }
    /**
     * Checks run in this order: start time, start time not in the past, return time when the type
     * needs one, at least one car, contact name, then phone. The first failure toasts and returns
     * SUBMIT_FAIL. Addresses are not checked here.
     */
    public int judgeContent(){
        if (Apputils.isEmpty(startTime)) {
            ToastUtils.show("请选择出发时间");
            return SUBMIT_FAIL;
        }
        // Appending ":59" pushes the start to the last second of its minute, so a start time in
        // the current minute, such as hh:mm, is compared as hh:mm:59 and is not rejected.
        if(TimePickUtils.timeStringToDate(startTime+":59") < TimePickUtils.timeStringToDate(TimePickUtils.getStringTimeYMDHMS(new Date()))){
            ToastUtils.show("出发时间不能早于当前时间");
            return SUBMIT_FAIL;
        }

        // A return time is required only for round-trip, day and near-play orders.
        boolean isHasBackTime = runType == CharaterEnterpriseSumbitBean.TYPE_RUN_GO_BACK ||
                runType == CharaterEnterpriseSumbitBean.TYPE_RUN_DAY ||runType == TYPE_RUN_NEAR_PLAY;
        if (isHasBackTime) {
            if ((Apputils.isEmpty(backTime))) {
                ToastUtils.show("请选择返回时间");
                return SUBMIT_FAIL;
            }
        }
        if (listCar.size() == 0) {
            ToastUtils.show("请选择车型");
            return SUBMIT_FAIL;
        }

        // Only an exactly empty string fails; a name made of spaces passes.
        if (businessPeopleName.equals("")) {
            ToastUtils.show("请填写联系人");
            return SUBMIT_FAIL;
        }
        if (businessPhone.equals("")) {
            ToastUtils.show("请填写联系电话");
            return SUBMIT_FAIL;
        } else {
            // Requires 11 digits starting with 1; a 10-digit number, or one with a country prefix
            // or spaces, fails.
            if (!businessPhone.matches("^1\\d{10}$")) {
                ToastUtils.show("请填写正确手机号码");
                return SUBMIT_FAIL;
            }
        }

        return SUBMIT_SUCCESS;
    }

    /**
     * For a "我的位置" entry the readable description is sent as placeDetail instead of the label.
     * mainAddress must not be null here.
     */
    public String getAddressInfo(AddressInfo nAddressInfo) {
        if (nAddressInfo.mainAddress.equals("我的位置")) {
            return nAddressInfo.descAddress;
        }
        return nAddressInfo.mainAddress;
    }

    /**
     * Resets every form field but leaves runType and usedEnterpriseId. The lists are replaced with
     * new instances, so anything still holding the old list keeps the old contents.
     */
    public void clearAllData() {
        startAddress = null;
        listCenterAddress = new ArrayList<>();
        endAddress = null;
        startTime = "";
        backTime = "";
        listCar = new ArrayList<>();
        businessName = "";
        businessPeopleName = "";
        businessPhone = "";
        des = "";
        suggestPeople = "";
        suggestPeoplePhone = "";
        suggestPeopleId = "";
        distance = "0";
        distanceTime = "0";
    }
    /**
     * Same as clearAllData except that listCar, the chosen car models, is kept.
     */
    public void clearNoCarTypeData() {
        startAddress = null;
        listCenterAddress = new ArrayList<>();
        endAddress = null;
        startTime = "";
        backTime = "";
        businessName = "";
        businessPeopleName = "";
        businessPhone = "";
        des = "";
        suggestPeople = "";
        suggestPeoplePhone = "";
        suggestPeopleId = "";
        distance = "0";
        distanceTime = "0";
    }
    /**
     * Drops all addresses; a new list replaces the via list, so the three-entry cap starts over.
     */
    public void clearAddress() {
        startAddress = null;
        listCenterAddress = new ArrayList<>();
        endAddress = null;
    }

    /**
     * Clears both times, so judgeContent then fails at its first check until a start time is
     * chosen again.
     */
    public void clearTime() {
        startTime = "";
        backTime = "";
    }

    /**
     * Replaces the car list, which makes getUserCarNum return 0 and judgeContent fail its car
     * check.
     */
    public void clearSelctCar() {
        listCar = new ArrayList<>();
    }
}
