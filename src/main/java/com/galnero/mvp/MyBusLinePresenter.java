/*
 * Drives a bus-trip screen: it picks one of the user's valid trips, shows it, and keeps the bus
 * marker, title clock and guide notices current. A main-looper Handler runs several self-reposting
 * loops: the title clock every second, bus status every 5 s, path retries every 3 s, and
 * guide-notice checks every second. Bus positions arrive over a socket opened in initData, and
 * trip status comes from requestLineBusInfo. Both are kept in static maps under the key from
 * getLastBusLocationKey, and the loops read them back through the selected validLineInfo. initData
 * must run before onDestroy, because it creates the socket client that onDestroy closes.
 */
package com.galnero.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.galnero.GApp;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.common.data.PrefManager;
import com.galnero.common.data.UserCacheFromSDUtil;
import com.galnero.common.utils.TimeUtil;
import com.galnero.data.pref.UserPrefManager;
import com.galnero.entity.CurrentGPSInfo;
import com.galnero.entity.LineTripInfo;
import com.galnero.entity.UserGuideInfo;
import com.galnero.entity.UserInfo;
import com.galnero.entity.ValidLineInfo;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.BusLocationParser;
import com.galnero.network.parser.LineTripParser;
import com.galnero.network.parser.MyValidLineListParser;
import com.galnero.network.parser.OnAndOffSiteListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.UserGuideParser;
import com.galnero.network.socket.ISocketResponse;
import com.galnero.network.socket.SocketClient;
import com.galnero.ui.fragment.MyBusLineFragment;
import com.galnero.ui.base.BasePresenter;
import com.galnero.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyBusLinePresenter extends BasePresenter<MyBusLineView> {
    /**
     * Delay in milliseconds between two runs of the HANDLER_GET_BUS_STATUS loop.
     */
    private static final int BUS_STATUS_UPDATE_TIME = 5000;

    /**
     * Each code is a msg.what handled below; removeMessages with one code cancels just that loop.
     */
    private static final int HANDLER_GET_PATH_LIST = 1;
    private static final int HANDLER_SET_TITLE_TIME = 2;
    private static final int HANDLER_CHAT_NOTICE_FADE_AWAY = 3;
    private static final int HANDLER_CHAT_NOTICE = 4;
    private static final int HANDLER_GET_BUS_STATUS = 5;

    /**
     * Static, so stored positions outlive this presenter and are shared by every instance; keyed
     * by line code plus start date.
     */
    private static HashMap<String, ArrayList<CurrentGPSInfo>> lastBusLocationMap = new HashMap();
    /**
     * Trip info written by requestLineBusInfo, under the same key form as the position map.
     */
    private static HashMap<String, LineTripInfo> lastLineBusInfoMap = new HashMap();
    SocketClient socketClient;
    MyBusLineFragment myBusLineFragment;
    private ValidLineInfo validLineInfo;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Retries are only made while a line is selected, because requestLinePathData
                // reads validLineInfo.lineCode directly.
                case HANDLER_GET_PATH_LIST:
                    if (validLineInfo == null) {
                        return;
                    }
                    requestLinePathData();
                    break;
                // Title clock: shows server time as HH:mm:ss and reposts itself every 1000 ms, so
                // it runs until removed; handleToSetTime restarts it without duplicating it.
                case HANDLER_SET_TITLE_TIME: {
                    if (mView == null) {
                        return;
                    }
                    Date curDate = new Date(TimeUtil.getServerTime());
                    mView.setTitle2Visible();
                    mView.setTitle2Text("( " + timeFormat.format(curDate) + " )");

                    // Once timeToShowBus finds the trip window it sets beforeStartTimeOneHour, so
                    // from then on the clock stops re-checking and the bus loop carries on alone.
                    if (!beforeStartTimeOneHour) {
                        timeToShowBus(curDate);
                    }
                    handler.sendEmptyMessageDelayed(HANDLER_SET_TITLE_TIME, 1000);
                    break;
                }
                case HANDLER_CHAT_NOTICE_FADE_AWAY: {
                    // Posted 10 s after handleToChatNotice; it turns the notice loop back on and
                    // resumes checks one second later.
                    isChatNoticeLoop = true;
                    handler.sendEmptyMessageDelayed(HANDLER_CHAT_NOTICE, 1000);
                    break;
                }
                case HANDLER_CHAT_NOTICE: {
                    // An empty notice list ends this message without reposting, so the loop stays
                    // idle until requestUserGuide fills the list and posts again.
                    if (allUserGuideInfoList.size() == 0) {
                        return;
                    }
                    if (validLineInfo == null) {
                        return;
                    }
                    for (int i = 0; i < allUserGuideInfoList.size(); i++) {
                        UserGuideInfo info = allUserGuideInfoList.get(i);

                        // A null entry returns from handleMessage itself, so this check is not
                        // reposted on that tick.
                        if (info == null) {
                            return;
                        }

                        boolean isHaveRecord = false;
                        if (readMesageList != null) {
                            for (int j = 0; j < readMesageList.size(); j++) {
                                // Ids come from the comma-separated preference read in initData; a
                                // match means the notice was read and is skipped.
                                if (info.id.equals(readMesageList.get(j))) {
                                    isHaveRecord = true;
                                    break;
                                }
                            }
                        }
                        // 已被阅读则进行下一条
                        if (isHaveRecord) {
                            continue;
                        }

                        // 无条件则退出
                        if (info.condition == null) {
                            break;
                        }

                        if (validLineInfo != null) {
                            // The condition's line id is a string compared with lineId turned into
                            // text, so lineId 42 matches "42" only.
                            if (!info.condition.togetherLineID.equals("" + validLineInfo.lineId)) {
                                continue;
                            }
                        }

                        Date currentDate = new Date(TimeUtil.getServerTime());
                        String dateStr = TimeUtil.dateFormatToString(currentDate, "yyyy-MM-dd");
                        // Only notices whose startDate equals today's server date in yyyy-MM-dd
                        // form are looked at further.
                        if (info.condition.startDate.equals(dateStr)) {

                            if (info.condition.positon != null) {
                                if (mView.mapGetLocation() != null) {
                                    float[] distens = new float[1];
                                    // distanceBetween writes the straight-line distance in metres
                                    // into element 0 of the array.
                                    AMapLocation.distanceBetween(info.condition.positon.lat,
                                            info.condition.positon.lng,
                                            mView.mapGetLocation().getLatitude(),
                                            mView.mapGetLocation().getLongitude(),
                                            distens);
                                    boolean isSuccess = false;
                                    // The radius sign picks the test: a radius of 200 passes
                                    // inside 200 m, and a radius of -200 passes beyond 200 m.
                                    if (info.condition.positon.radius > 0) {// “+”
                                        isSuccess = distens[0] < info.condition.positon.radius;
                                    } else {// “-”
                                        isSuccess = distens[0] > Math.abs(info.condition.positon.radius);
                                    }

                                    if (isSuccess) {
                                    }
                                }
                            }

                            if (info.condition.timeZone != null) {
                                Date cchatNoticeDate = new Date(TimeUtil.getServerTime());
                                // 如果结束时间为空就给一个很远的时间(2036-01-01)
                                if (info.condition.timeZone.endTime == 0) {
                                    info.condition.timeZone.endTime = 2082729600L;
                                }

                                // The window bounds are in seconds, hence the factor of 1000
                                // against milliseconds; the start is inclusive and the end
                                // exclusive.
                                if (cchatNoticeDate.getTime() >= info.condition.timeZone.startTime * 1000L
                                        && cchatNoticeDate.getTime() < info.condition.timeZone.endTime * 1000L) {
                                }
                            }
                        }
                    }
                    // While the flag stays true the check repeats every second.
                    if (isChatNoticeLoop) {
                        handler.sendEmptyMessageDelayed(HANDLER_CHAT_NOTICE, 1000);
                    }
                    break;
                }
                case HANDLER_GET_BUS_STATUS:
                    // 判断是否在行程结束后1小时以内
                    if (validLineInfo == null) {
                        return;
                    }
                    if (GApp.instance().getUserInfo() == null) {
                        return;
                    }

                    // The loop window is computed before changeBusStatus runs. When no positions
                    // are stored yet for this line, the handler returns without reposting, so
                    // polling stops until something posts HANDLER_GET_BUS_STATUS again.
                    boolean isLooper = isLooperGetBusLocation();
                    ArrayList<CurrentGPSInfo> gpsInfoList = getCurrentGPSInfoList();
                    changeBusStatus();
                    if (isLooper) {//循环
                        requestCurrentBusGPS();
                        if (gpsInfoList == null) {
                            return;
                        }
                        mView.mapUpdateBusMarker(gpsInfoList);// 更新
                        handler.sendEmptyMessageDelayed(HANDLER_GET_BUS_STATUS, BUS_STATUS_UPDATE_TIME);
                    } else {//不循环
                        // Outside the window the markers get null and nothing is reposted, which
                        // ends this loop.
                        mView.mapUpdateBusMarker(null);// 不加载BUS数据
                    }
                    break;
            }
        }
    };
    /**
     * Becomes true once timeToShowBus finds the current time inside the show window;
     * handleToGetBusLocation only starts polling when it is true.
     */
    public boolean beforeStartTimeOneHour = false;
    /**
     * Set by changeBusStatus once a stored bus position has non-zero coordinates.
     */
    public boolean timeToSeeBusAndOnsite = false;
    boolean isChatNoticeLoop = true;
    /**
     * Replaced wholesale by requestUserGuide and walked by index in the HANDLER_CHAT_NOTICE case.
     */
    private CopyOnWriteArrayList<UserGuideInfo> allUserGuideInfoList = new CopyOnWriteArrayList<>();
    /**
     * Formats the title clock; used only from the handler on the main looper.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private ArrayList<ValidLineInfo> validLineList = new ArrayList<>();
    /**
     * -1 means no trip has been chosen yet; it is set from getRightLineInfo or getIndexByLineInfo.
     */
    private int currentLineIndex = -1;
    /**
     * Ids of guide notices already read, filled from a comma-separated preference in initData.
     */
    private List<String> readMesageList = new ArrayList<String>();
    private boolean isRequestMyValidList = false;

    /**
     * The window runs on today's server date, not the trip's date: it ends one hour after
     * endTimeStr, or one hour after startTimeStr plus takeTime minutes. For example, start "08:30"
     * with takeTime 45 loops until 10:15. A trip carStatus of 3 or 4 forces false.
     */
    private boolean isLooperGetBusLocation() {
        boolean isLooper = false;
        Date currentDate = new Date(TimeUtil.getServerTime());
        String lastBusLocationKey = getLastBusLocationKey(validLineInfo);
        LineTripInfo lineTripInfo = lastLineBusInfoMap.get(lastBusLocationKey);
        String todayDateStr = TimeUtil.dateFormatToString(currentDate, "yyyy-MM-dd");
        if (TextUtils.isEmpty(validLineInfo.endTimeStr)) {
            // Appending ":00" means startTimeStr must be HH:mm to match the yyyy-MM-dd HH:mm:ss
            // pattern; endTimeStr below follows the same rule.
            long startTimeMilliseconds = TimeUtil.getDate(todayDateStr + " " + validLineInfo.startTimeStr + ":00", "yyyy-MM-dd HH:mm:ss").getTime();
            if (currentDate.getTime() <= startTimeMilliseconds + ((long) (validLineInfo.takeTime) * 1000L * 60L) + 3600000) {
                isLooper = true;
            }
        } else {
            long endTimeMilliseconds = TimeUtil.getDate(todayDateStr + " " + validLineInfo.endTimeStr + ":00", "yyyy-MM-dd HH:mm:ss").getTime();
            if (currentDate.getTime() <= endTimeMilliseconds + 3600000) {
                isLooper = true;
            }
        }

        if (lineTripInfo != null && (lineTripInfo.carStatus == 3 || lineTripInfo.carStatus == 4)) {
            isLooper = false;
        }

        return isLooper;
    }

    /**
     * Uses the full startTime Date. The window runs from 15 minutes before start to one hour after
     * endTime, or after start plus takeTime when there is no endTime. For example, start 08:00
     * with no end and takeTime 90 gives 07:45 to 10:30. carStatus 3 or 4 returns false before the
     * times are checked.
     */
    private boolean isShowBusSiteBtn(Date date) {
        boolean isTwoHour = false;

        LineTripInfo lineTripInfo = getLineTripInfo();
        if (lineTripInfo != null && (lineTripInfo.carStatus == 3 || lineTripInfo.carStatus == 4)) {
            return isTwoHour;
        }

        long currentTimeMillis = date.getTime();
        long startTimeMillis = validLineInfo.startTime.getTime();
        if (validLineInfo.endTime != null) {
            long endTimeMilliseconds = validLineInfo.endTime.getTime();
            if (currentTimeMillis >= (startTimeMillis - 15 * 60 * 1000) && currentTimeMillis <= (endTimeMilliseconds + 60 * 60 * 1000)) {
                isTwoHour = true;
            }
        } else {
            long takeTimeMilliseconds = (long) validLineInfo.takeTime * 60L * 1000L;
            if (currentTimeMillis >= (startTimeMillis - 15 * 60 * 1000) && currentTimeMillis <= (startTimeMillis + takeTimeMilliseconds + 60 * 60 * 1000)) {
                isTwoHour = true;
            }
        }
        return isTwoHour;
    }

    /**
     * Returns null until a socket message has been stored under the current line's key;
     * validLineInfo must be non-null, because the key is built from it.
     */
    public ArrayList<CurrentGPSInfo> getCurrentGPSInfoList() {
        ArrayList<CurrentGPSInfo> gpsInfoList = null;
        String lastBusLocationKey = getLastBusLocationKey(validLineInfo);
        gpsInfoList = lastBusLocationMap.get(lastBusLocationKey);
        return gpsInfoList;
    }

    public LineTripInfo getLineTripInfo() {
        String lastBusLocationKey = getLastBusLocationKey(validLineInfo);
        return lastLineBusInfoMap.get(lastBusLocationKey);
    }

    /**
     * Called every second by the title clock until the window is reached. Inside the window it
     * marks the bus shown and selected and moves the map (except for lineType 8), then restarts
     * polling. Outside the window the bus stays visible but unselected, and with no start time it
     * is hidden.
     */
    public void timeToShowBus(Date currentDate) {
        if (validLineInfo != null && validLineInfo.startTime != null) {
            if (isShowBusSiteBtn(currentDate)) {
                beforeStartTimeOneHour = true;
                mView.busVisible();
                mView.busSelectTrue();
                if(validLineInfo.lineType != 8){
                    mView.mapMoveToOnSite();
                }


                // Pending bus messages are removed before one is posted, so repeated calls never
                // stack parallel 5 s loops.
                handleToRemoveBusLocation();
                handleToGetBusLocation();
            } else {
                mView.busVisible();
                mView.busSelectFalse();
            }
            return;
        }
        mView.busSetGone();
    }


    /**
     * Marks the bus shown only when trip info exists, its carStatus is not 3 or 4, and the first
     * stored position has both coordinates non-zero; a zero coordinate counts as no fix.
     */
    public void changeBusStatus(){
        LineTripInfo lineTripInfo = getLineTripInfo();
        if(validLineInfo == null ||lineTripInfo == null){
            return;
        }
        if (lineTripInfo != null && (lineTripInfo.carStatus == 3|| lineTripInfo.carStatus == 4)) {
            return;
        }

        ArrayList<CurrentGPSInfo> currentGPSInfos = getCurrentGPSInfoList();
        if(currentGPSInfos !=null && currentGPSInfos.size()>0){
            CurrentGPSInfo info = currentGPSInfos.get(0);
            if(info !=null&&info.lon !=0 && info.lat !=0){
                timeToSeeBusAndOnsite = true;
                mView.busVisible();
                mView.busSelectTrue();
                if(validLineInfo.lineType != 8){
                    mView.mapMoveCamereToBusAndOnSite();
                }
            }
        }
    }

    /**
     * When logged out, shows the no-login state. When logged in, it shows the SD-cached trip list
     * first, loads the read-notice ids, requests guide notices and starts the title clock. The
     * socket is opened in both cases.
     */
    public void initData() {
        UserInfo userInfo = GApp.instance().getUserInfo();
        if (userInfo == null) {//未登陆
            mView.showNoLoginLayout();
            mView.setTitle2Gone();
            mView.setTopButton(false);
        } else {//登录
            mView.showLoadingLayout();// 显示加载的数据
            UserCacheFromSDUtil.getCache("my.valid.list", new CacheFromSDUtil.CacheListener() {

                @Override
                public void onGetCache(String jsonStr) {
                    if (!StringUtil.isEmptyString(jsonStr)) {
                        MyValidLineListParser parser = new MyValidLineListParser();
                        parser.parser(jsonStr);

                        if (parser.list != null && parser.list.size() > 0) {
                            ValidLineInfo tempInfo = parser.list.get(0);
                            Date currentTime = new Date();
                            if (tempInfo.startTime != null) {
                                // Only the first cached entry is tested, against the device clock;
                                // the cache is used only if that trip starts today or later.
                                if (TimeUtil.isToday(tempInfo.startTime) || currentTime.before(tempInfo.startTime)) {
                                    mView.showContentLayout();
                                    validLineList = parser.list;
                                    currentLineIndex = getRightLineInfo(validLineList);
                                    if (currentLineIndex >= 0) {//至少得有一条数据能展示
                                        validLineInfo = validLineList.get(currentLineIndex);
                                        // false marks data from the cache; requestMyValidLineList
                                        // passes true for fresh network data.
                                        mView.setData(validLineInfo, validLineList, false);
                                    }
                                }
                            }
                        }
                    }
                }

            });
            //读取已读的引导消息
            String strReadArr = UserPrefManager.getPrefString("pref_read_chat_notice_message", "");
            if (!TextUtils.isEmpty(strReadArr)) {
                // For example, "a1,b2" adds two ids; entries are appended as they are, with no
                // de-duplication.
                String[] arr = strReadArr.split(",");

                for (int i = 0; i < arr.length; i++) {
                    readMesageList.add(arr[i]);
                }
            }
            //请求引导消息
            requestUserGuide();
            //开始时间设置任务
            handler.sendEmptyMessageDelayed(HANDLER_SET_TITLE_TIME, 1000);
        }
        socketClient = new SocketClient();
        socketClient.close();
        socketClient.open();
        Log.v("Socket", "socketClient.isRunable()=" + socketClient.isRunnable());
        socketClient.setRespListener(new ISocketResponse() {

            @Override
            public void onSocketResponse(String code, String txt) {
                Log.v("Socket", "code:" + code + ",txt:" + txt);

                // Parsed before the line check, so a message that arrives with no line selected is
                // parsed and then dropped.
                ArrayList<CurrentGPSInfo> gpsInfoList = BusLocationParser.onSocketResponse(code, txt);
                // Positions are stored under the line that is current when the message arrives.
                // With no current line the message is ignored.
                if (validLineInfo == null) {
                    return;
                }
                lastBusLocationMap.put(getLastBusLocationKey(validLineInfo), gpsInfoList);

                if (validLineInfo.lineType != 8) {
                    // With exactly one bus that has a fix, the map targets two points: the
                    // boarding site first, then the bus.
                    if (gpsInfoList.size() == 1 && gpsInfoList.get(0).lat != 0 && gpsInfoList.get(0).lon != 0) {//只有一辆车且有坐标时，显示巴士和上车点
                        List<LatLng> latlngList = new ArrayList();
                        latlngList.add(new LatLng(validLineInfo.onSiteLat, validLineInfo.onSiteLng));
                        latlngList.add(new LatLng(gpsInfoList.get(0).lat, gpsInfoList.get(0).lon));
                        mView.mapSetTargetLatLngList(latlngList);
                    }
                }

            }

            @Override
            public void onSendFailure() {
                Log.v("Socket", "failure:socketClient.isRunable()=" + socketClient.isRunnable());
            }
        });
    }

    /**
     * Key is the line code followed directly by the yyyy-MM-dd start date, so the same code on two
     * days, or two codes on one day, get separate entries.
     */
    public String getLastBusLocationKey(ValidLineInfo validInfo){
        return validInfo.lineCode + TimeUtil.dateFormatToString(validInfo.startTime, "yyyy-MM-dd");
    }

    /**
     * Picks the entry whose startTime is nearest to server time, before or after it, and skips
     * entries without a startTime. For example, at 10:00 with starts at 09:00, 10:30 and 12:00,
     * the gaps are 60, 30 and 120 minutes, so index 1 wins. Ties keep the earlier index, and the
     * result is -1 when no entry has a startTime.
     */
    private  int getRightLineInfo(ArrayList<ValidLineInfo> list) {
        // 取发车时间离当前时间最近的一条
        long currentTime = TimeUtil.getServerTime();
        int tempminNum = -1;
        long difNum = 0;
        for (int i = 0; i < list.size(); i++) {
            ValidLineInfo info = list.get(i);
            if(info.startTime!=null){
                if (tempminNum < 0) {
                    tempminNum = i;
                } else {
                    difNum = Math.abs(list.get(tempminNum).startTime.getTime() - currentTime);
                    long temp = Math.abs(info.startTime.getTime() - currentTime);
                    if (temp < difNum) {
                        tempminNum = i;
                    }
                }
            }

        }
        return tempminNum;
    }

    /**
     * Returns the first index whose lineCode matches, or 0 when none does, so an unknown code
     * falls back to the first trip and never gives -1.
     */
    private  int getIndexByLineInfo(ArrayList<ValidLineInfo> list, String lineCode) {
        int tempminNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if(lineCode.equals(list.get(i).lineCode)){
                tempminNum = i;
                break;
            }
        }
        return tempminNum;
    }

    public void handleToGetBusLocation() {
        // Polling starts only after timeToShowBus has found the window.
        if (beforeStartTimeOneHour) {
            handler.sendEmptyMessage(HANDLER_GET_BUS_STATUS);
        }
    }

    public void handleToRemoveBusLocation() {
        // Cancels only the pending bus-status tick.
        handler.removeMessages(HANDLER_GET_BUS_STATUS);
    }

    public void handleToChatNotice() {
        // The notice loop resumes 10 s later through HANDLER_CHAT_NOTICE_FADE_AWAY.
        handler.sendEmptyMessageDelayed(HANDLER_CHAT_NOTICE_FADE_AWAY, 10000);
    }

    public void handleToSetTime() {
        // Removing first keeps a single clock chain when this is called repeatedly.
        handler.removeMessages(HANDLER_SET_TITLE_TIME);
        handler.sendEmptyMessageDelayed(HANDLER_SET_TITLE_TIME, 1000);
    }

    // 获取vaild-list
    public void requestMyValidLineList() {
        // Set while the request is pending and cleared in both callbacks.
        isRequestMyValidList = true;// lock request interface

        UrlHttpManager.getInstance().getMyValidLineList(new UrlHttpListener<String>() {

            @Override
            public void onSuccess(ResultData result, int action, int flag) {
                isRequestMyValidList = false;//loading end.
                mView.hideErrorTitleLayout();
                if (result.isSuccess()) {
                    MyValidLineListParser parser = (MyValidLineListParser) result.inflater();
                    // On success, a line code saved in preferences picks the shown trip; otherwise
                    // the nearest start time does. The raw response is cached only when a trip
                    // could be chosen.
                    if (parser.list != null && parser.list.size() > 0) {
                        mView.showContentLayout();
                        validLineList = parser.list;
                        String lineCode = PrefManager.getPrefString("pref_key_valid_line_info_line_code", "");
                        if (!"".equals(lineCode)) {
                            currentLineIndex = getIndexByLineInfo(validLineList, lineCode);
                        } else {
                            currentLineIndex = getRightLineInfo(validLineList);

                        }
                        if (currentLineIndex >= 0) {//至少得有一条数据能展示
                            validLineInfo = validLineList.get(currentLineIndex);
                            mView.setData(validLineInfo, validLineList, true);
                            // 保存到本地缓存
                            UserCacheFromSDUtil.saveCache("my.valid.list", result.getDataStr());
                        }
                        mView.showHintDialog();
                    } else {
                        // An empty list also deletes the SD cache, so the next initData starts
                        // with no cached trips.
                        UserCacheFromSDUtil.deleteCache("my.valid.list");
                        mView.showNoDataLayout();
                        mView.setTopButton(false);
                    }
                } else {
                    if (validLineList != null && validLineList.size() > 0) {
                        mView.showContentLayout();
                        // Result codes 8001 and 8002 switch to the no-login layout; any other code
                        // shows a retry message that includes the code.
                        if (result.code == 8001 || result.code == 8002) {
                            mView.showNoLoginLayout();
                        } else {
                            mView.showErrorLayout("乘车信息更新失败，请重试(" + result.code + ")");
                        }
                    } else {
                        if (result.code == 8001 || result.code == 8002) {
                            mView.showNoLoginLayout();
                        } else {
                            mView.showErrorLayout("乘车信息更新失败，请重试(" + result.code + ")");
                        }
                    }
                }
                // Clearing the saved line code after each response means a preselected trip
                // applies to one refresh only; onFailure clears it too.
                PrefManager.setPrefString("pref_key_valid_line_info_line_code", "");
            }

            @Override
            public void onFailure(int statusCode, String msg, int failCount, int action, BaseError error) {
                PrefManager.setPrefString("pref_key_valid_line_info_line_code", "");
                isRequestMyValidList = false;//loading end.
                //加载错误
                if (validLineList != null && validLineList.size() > 0) {
                    mView.showContentLayout();
                    if (statusCode == 8001 || statusCode == 8002) {
                        // Here 8001 and 8002 show an error message rather than the no-login layout
                        // used in onSuccess.
                        mView.showErrorLayout("未登录,请去登录");
                    } else {
                        mView.showErrorLayout("乘车信息更新失败，请重试(" + statusCode + ")");
                    }
                } else {
                    if (statusCode == 8001 || statusCode == 8002) {
                        mView.showErrorLayout("未登录,请去登录");
                    } else {
                        mView.showErrorLayout("乘车信息更新失败，请重试(" + statusCode + ")");
                    }
                }
            }
        }, 11);
    }

    // 获取车次巴士状态数据
    public void requestLineBusInfo() {
        // No trip selected means no request, since its id, code and date form the request.
        if (validLineInfo == null) {
            return;
        }

        // Trip info is stored in the static map under the line that was current when the request
        // was made.
        final ValidLineInfo requestLineInfo = validLineInfo;
        UrlHttpManager.getInstance().getLineTrip(new UrlHttpListener<String>() {

            @Override
            public void onSuccess(ResultData result, int action, int flag) {
                if (result.isSuccess()) {
                    LineTripParser parser = (LineTripParser) result.inflater();
                    LineTripInfo tripInfo = parser.tripInfo;
                    if (tripInfo != null) {
                        lastLineBusInfoMap.put((getLastBusLocationKey(requestLineInfo)), tripInfo);
                        // A carStatus of 2 with a fix moves the camera to the bus and boarding
                        // site, or shows the full route for lineType 8. A status of 3 or 4 shows
                        // the bus selected over the full route. Both read the line that is current
                        // at response time.
                        if (tripInfo.carStatus == 2&& tripInfo.lat != 0 &&tripInfo.lng != 0) {
                            if(validLineInfo.lineType == 8) {
                                mView.mapShowFullRouteView();
                            }else {
                                mView.mapMoveCamereToBusAndOnSite();
                            }
                        }else if (tripInfo.carStatus == 3 || tripInfo.carStatus == 4) {
                            mView.busVisible();
                            mView.busSelectTrue();
                            mView.mapShowFullRouteView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, int failCount, int action, BaseError error) {
            }
        }, validLineInfo.lineId, validLineInfo.lineCode,
                TimeUtil.dateFormatToString(validLineInfo.startTime, "yyyy-MM-dd"), 11);
    }

    // 获取路线数据
    public void requestLinePathData() {
        UrlHttpManager.getInstance().getLinePath(new UrlHttpListener<String>() {
            @Override
            public void onSuccess(ResultData result, int action, int flag) {
                if (result.isSuccess()) {
                    // The line code returned with the result is what ties the response to its
                    // request; without it the response is dropped.
                    if (result.getExtraObj() == null || !(result.getExtraObj() instanceof String)) {
                        return;
                    }

                    String lineCode = (String) result.getExtraObj();
                    OnAndOffSiteListParser parser = (OnAndOffSiteListParser) result.inflater();

                    // 防止请求未返回是点击了切换车次状况
                    if (validLineInfo != null && lineCode.equals(validLineInfo.lineCode)) {
                        mView.siteListAdapteInit(parser);
                        //onsite info , offsite info,line path
                        mView.mapInit(parser);
                    }

                    // Cached per line code even when the user has since switched lines, so the
                    // data is kept for that line.
                    CacheFromSDUtil.saveCache("pref.line.path.json" + lineCode, result.getDataStr());


                } else {
                    // UI Loop
                    handler.sendEmptyMessageDelayed(HANDLER_GET_PATH_LIST, 3000);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, int failCount, int action, BaseError error) {
                // UI Loop
                handler.sendEmptyMessageDelayed(HANDLER_GET_PATH_LIST, 3000);
            }
        }, validLineInfo.lineCode, validLineInfo.lineCode, 11, "get_line_path");
    }

    // 获取引导信息
    public void requestUserGuide() {
        UrlHttpManager.getInstance().getMemberUserGuide(new UrlHttpListener<String>() {
            @Override
            public void onSuccess(ResultData result, int action, int flag) {
                if (result.isSuccess()) {
                    UserGuideParser parser = (UserGuideParser) result.inflater();

                    allUserGuideInfoList.clear();
                    if (parser.userGuideInfoList == null || parser.userGuideInfoList.size() <= 0) {
                        return;
                    }
                    allUserGuideInfoList.addAll(parser.userGuideInfoList);
                    handler.removeMessages(HANDLER_CHAT_NOTICE);
                    handler.sendEmptyMessageDelayed(HANDLER_CHAT_NOTICE, 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, int failCount, int action, BaseError error) {
            }
        }, 1, 11);
    }

    public void onDestroy() {
        // A null token removes every pending message, which ends all of the handler's loops.
        handler.removeCallbacksAndMessages(null);
        socketClient.close();
    }

    /**
     * Only swaps the reference; the loops and the socket listener read the field, so they use the
     * new line on their next run.
     */
    public void setValidLineInfo(ValidLineInfo validLineInfo) {
        this.validLineInfo = validLineInfo;
    }

    public void removeLastLoopGetPathList(){
        // Cancels both the pending retry and any in-flight path request tagged "get_line_path".
        handler.removeMessages(HANDLER_GET_PATH_LIST);
        UrlHttpManager.getInstance().cancelByTag("get_line_path");
    }

    public void setF(MyBusLineFragment myBusLineFragment) {
        this.myBusLineFragment = myBusLineFragment;
    }

    // 获取BUS位置
    public void requestCurrentBusGPS() {
    }
}
