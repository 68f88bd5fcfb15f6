/*
 * Static helpers for an Android passenger app: text and money formatting, date arithmetic, input
 * filters for EditText fields, layout sizes worked out from screen width and dp values, status bar
 * styling, saving bitmaps to the media store, and label lookups keyed by numeric or string state
 * codes. The class keeps no per-call state apart from public constants and two mutable static
 * fields on its nested ticket bean. A few methods read or write static fields of MainActivity.
 * Several helpers build on each other: the money splitters call dealNumSaveTwo, numDivide calls
 * doubleToStringSaveOne, the list width methods use getScreenWidth and a dp-to-px converter, and
 * judgeDayNumInput resets fields through setEditContent.
 */
package com.galnero.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.Marker;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.data.SchedualDateBean;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CommuteLineRouteBean;
import com.galnero.entity.FixCharaterOrderBean;
import com.galnero.entity.GetLineTodayListBean;
import com.galnero.entity.HomeFunction;
import com.galnero.entity.LuckPanItemBean;
import com.galnero.entity.NetAddressBean;
import com.galnero.entity.NotifyOrderBean;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.other.luckpan.LuckPanActivity;
import com.galnero.ui.activity.scheduled.hometab.parkcar.ParkLineActivity;
import com.galnero.ui.view.tablayout.SlidingTabLayout;
import com.galnero.widget.ToastPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.bean.RealLineDetailBean;
import com.selrivex.passenger.http.api.GetFaceContentApi;
import com.selrivex.passenger.http.api.ParkApi;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static, so callers reach them through the class name.
 */
public class Apputils {

    /**
     * Does nothing when handler is null. Otherwise, 1000 ms later on the handler's thread, it
     * replaces MainActivity's static listLuckPanData with five entries that differ only in their
     * last field ("1" to "5"), and then starts LuckPanActivity. The list is filled before
     * startActivity runs.
     */
    public static void jumpTestActivity(Activity activity, Handler handler) {
        if (handler != null) {
            handler.postDelayed(() -> {
                MainActivity.listLuckPanData=new ArrayList<>();
                MainActivity.listLuckPanData.add(new LuckPanItemBean("免费","乘车抵扣券","1"));
                MainActivity.listLuckPanData.add(new LuckPanItemBean("免费","乘车抵扣券","2"));
                MainActivity.listLuckPanData.add(new LuckPanItemBean("免费","乘车抵扣券","3"));
                MainActivity.listLuckPanData.add(new LuckPanItemBean("免费","乘车抵扣券","4"));
                MainActivity.listLuckPanData.add(new LuckPanItemBean("免费","乘车抵扣券","5"));
                activity.startActivity(new Intent(activity, LuckPanActivity.class));
            }, 1000);
        }
    }

    /**
     * Shows a ToastPop with the given text when at least one listed permission is not granted, and
     * returns at once if the text is null or empty. Every permission is checked even after one has
     * failed. Any exception raised while checking or showing is swallowed, so the caller cannot
     * tell whether the pop appeared.
     */
    public static void permissApplyToast(AppCompatActivity activity, String toastcontent, String... permissArr) {
        try {
            if (isEmpty(toastcontent)) return;
            boolean isAggree = true;
            for (int i = 0; i < permissArr.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissArr[i]) != PackageManager.PERMISSION_GRANTED) {
                    isAggree = false;
                }
            }
            // With no permissions passed, isAggree stays true and nothing is shown.
            if (!isAggree) {
                ToastPop.newInstance()
                        .setContent(toastcontent)
                        .show(activity.getSupportFragmentManager(), "toastcontent");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Goes through a newly created ToastPop instance rather than a stored reference.
     */
    public static void dissMissPermissTipPop() {
        ToastPop.newInstance().dissMissPermissTipPop();
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getPhoneBrand() {
        // Returns the manufacturer lowercased, or "unknown" when it is null or empty.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.length() > 0) {
            return manufacturer.toLowerCase();
        } else {
            return "unknown";
        }
    }

    /**
     * 判断是否为华为
     *
     * @return
     */
    public static boolean isHuaWei() {
        // Looks for any of four literal substrings in the lowercased brand from getPhoneBrand and
        // returns true on the first hit.
        String phone = getPhoneBrand();
        if (phone.contains("HUAWEI") || phone.contains("OCE") || phone.contains("huawei") || phone.contains("honor")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为鸿蒙系统
     *
     * @param context
     * @return
     */
    public static boolean isHarmony(Context context) {
        try {
            // Looks up the framework string resource config_os_brand by name. Where it is missing,
            // getIdentifier returns 0 and getString throws, and the catch turns that into false.
            // The comparison is exact and case-sensitive, unlike the no-argument isHarmony, which
            // reflects into a system class and ignores case.
            int resId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android");
            return context.getString(resId).equals("harmony");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param sfz 身份证号，隐藏中间数字
     * @return
     */
    public static String getSfzHide(String sfz) {
        // A null argument throws at equals. An empty string yields the "not yet verified" label.
        // The 18-character pattern keeps the first 3 and last 4 digits and masks the 11 between
        // them. It only matches when all 18 characters are digits; otherwise replaceAll returns
        // the string unchanged. The 19-character branch keeps 3 + 4 and masks 12. Any other length
        // passes through unmasked.
        if (sfz.equals("")) return "暂未认证";
        String mobileHide = "";
        if (sfz.length() == 18) {
            mobileHide = sfz.replaceAll("(\\d{3})\\d{11}(\\d{4})", "$1**************$2");
        } else if (sfz.length() == 19) {
            mobileHide = sfz.replaceAll("(\\d{3})\\d{12}(\\d{4})", "$1*************$2");
        } else {
            mobileHide = sfz;
        }
        return mobileHide;
    }

    //禁止表情输入和特殊字符
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-z_A-Z-0-9\u4E00-\u9FA5]";
        // Deletes every character outside the class (ASCII letters, underscore, digits and
        // ideographs in U+4E00..U+9FA5) and then trims. Spaces are outside the class, so "a b!中"
        // becomes "ab中". Emoji are removed the same way.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 只保留字母、数字、汉字和常用符号
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFhFilter(String str) throws PatternSyntaxException {
        // Same approach with a larger allowed set that adds the ASCII and full-width punctuation
        // listed in the class. The trailing + makes each run of disallowed characters a single
        // match. Anything outside the class, such as emoji, is deleted before the trim.
        String regEx = "[^a-z_A-Z-0-9\u4E00-\u9FA5" +
                "(\\?)(\\！)(\\？)(\\!)" +
                "\\{\\}\\【\\】\\,\\.\\，\\。\\《\\》\\<\\>\\(\\)\\（\\）\\；\\：\\’\\“\\”\\、" +
                "\\/\\/+\\=\\%\\$\\#\\@\\~\\`\\&\\*]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 去除秒
     *
     * @param time
     * @return
     */
    public static String formatTime(String time) {
        // Keeps the first five characters, so "08:30:00" becomes "08:30". Null, empty and strings
        // of five characters or fewer come back unchanged.
        if (!TextUtils.isEmpty(time) && time.length() > 5) {
            return time.substring(0, 5);
        } else {
            return time;
        }
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public static void callPhone(Activity activity, String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
        // user still has to press the call button.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        activity.startActivity(intent);
    }

    // 将字符串转为date类型
    public static Date formatTimeToDate(String sdate) {
        // 转换的日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Returns null when the text does not parse as yyyy-MM-dd. Text after the date part is
        // ignored by parse, and the default lenient parsing rolls out-of-range fields over, so
        // month 13 becomes January of the following year. A null argument throws, because only
        // ParseException is caught.
        Date date = null;
        try {
            date = sdf.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据当前时间，获取下一站信息的坐标 否则为零
     *
     * @return
     */
    public static int getNextLineInfo(List<GetLineTodayListBean.DataDTO> list) {
        // Returns -1 for a null or empty list, and 0 for a single entry without parsing anything.
        if (list == null || list.size() == 0) {
            return -1;
        }

        if (list.size() == 1) {
            return 0;
        }
        // Scans in list order and returns the first index whose offSiteDateTime (yyyy-MM-dd
        // HH:mm:ss) lies strictly after now. If none does, it returns the last index. The result
        // is the next upcoming stop only when the list is in time order. Example: stops at 08:00,
        // 09:00 and 10:00 with now at 08:30 return 1; at 11:00 they return 2.
        long nowTime = TimePickUtils.getTimeNow();
        for (int i = 0; i < list.size(); i++) {
            String targetTime = list.get(i).offSiteDateTime;
            long nextTime = 0;
            try {
                nextTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(targetTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // A parse failure on any entry ends the scan with 0, even if later entries are
                // valid.
                return 0;
            }
            long carrayTime = nextTime - nowTime;
            if (carrayTime > 0) {
                return i;
            }
        }
        return list.size() - 1;
    }

    /**
     * Adds takeTime minutes to an "HH:mm" start and returns "HH:mm". A null start, or any start
     * not exactly five characters long, returns "". The int cast comes after the addition, so the
     * fraction of takeTime is dropped. Example: "10:05" + 130.5 gives 135 minutes, which is minute
     * 15 and hour 10 + 2, so "12:15".
     */
    public static String getCalEndTime(String startTime, double takeTime) {
        if (startTime == null || startTime.equals("") || startTime.length() != 5) return "";
        int startTimeHours = Integer.parseInt(startTime.split(":")[0]);
        int startTimeMins = Integer.parseInt(startTime.split(":")[1]);
        // Example of the wrap: "23:50" + 25 gives 75 minutes, so minute 15 and hour 24. The checks
        // below turn hour 24 into 0, giving "00:15". An hour above 24 is reduced by 24 only once.
        int currentTotalMin = (int) (startTimeMins + takeTime);
        int currentMin = currentTotalMin % 60;
        int currentHour = startTimeHours + (currentTotalMin / 60);
        if (currentHour > 24) currentHour = currentHour - 24;
        if (currentHour == 24) currentHour = 0;
        return "" + ((currentHour < 10) ? ("0" + currentHour) : (currentHour)) + ":" + ((currentMin < 10) ? ("0" + currentMin) : (currentMin));
    }

    /**
     * Takes comma-separated yyyy-MM-dd dates. A single entry is sliced into "MM月dd日" with leading
     * zeros kept. With more entries, the earliest and latest by timestamp are formatted the same
     * way and joined by 至. getTimeStamp trims each entry, so spaces after commas are accepted.
     */
    public static String getMinMaxTime(String timeStrToalk) {
        String[] arrTimeFront = timeStrToalk.split(",");
        if (arrTimeFront == null || arrTimeFront.length == 0) return "";
        if (arrTimeFront.length == 1) {
            return (arrTimeFront[0].split("-")[1]) + "月" + arrTimeFront[0].split("-")[2] + "日";
        }
        // Both bounds start at the first entry. An entry that fails to parse yields -1 from
        // getTimeStamp and so becomes the minimum.
        long minTime = getTimeStamp(arrTimeFront[0], "yyyy-MM-dd");
        long maxTime = getTimeStamp(arrTimeFront[0], "yyyy-MM-dd");
        for (int i = 0; i < arrTimeFront.length; i++) {
            if (i != 0) {
                String tamp = arrTimeFront[i];
                Log.e("测试时间裁剪: ", "arrTime=" + tamp);
                long temp = getTimeStamp(tamp, "yyyy-MM-dd");
                if (temp < minTime) {
                    minTime = temp;
                } else if (temp > maxTime) {
                    maxTime = temp;
                }
            }
        }
        SimpleDateFormat formatSection = new SimpleDateFormat("MM月dd日");
        String minTimeResult = formatSection.format(minTime);
        String maxTimeResult = formatSection.format(maxTime);
        return minTimeResult + "至" + maxTimeResult;
    }

    /**
     * Returns a new list of five fixed HH:mm strings. getNotifyOrderContent uses it as the date
     * list in its messages.
     */
    public static List<String> getTestList() {
        List<String> testList = new ArrayList<>();
        testList.add("01:00");
        testList.add("02:00");
        testList.add("03:00");
        testList.add("04:00");
        testList.add("05:00");
        return testList;
    }

    /**
     * 设置查寻排班
     */

    public static int getSearchSchedualItemWidth(Activity activity, boolean isRunTypeShow) {
        // With isRunTypeShow, the width is the whole screen width minus 55 dp. Otherwise that
        // width, less one pixel, is split into five integer parts. Example: on a 1080 px screen
        // where dip2px(55) is 165, the result is 915 px, or (915 − 1) / 5 = 182 px.
        int itemWidth = 0;
        if (isRunTypeShow) {
            itemWidth = getScreenWidth(activity) - DensityUtil.dip2px(55);
        } else {
            itemWidth = (getScreenWidth(activity) - DensityUtil.dip2px(55) - 1) / 5;
        }
        return itemWidth;
    }

    /**
     * 获取人员信息列表itemwidth
     *
     * @param activity
     * @param isRunTypeShow
     */
    public static int getCharaterItemWidth(Activity activity, boolean isRunTypeShow) {
        // Same scheme with a 49 dp inset and four columns. With 1080 px and a 147 px inset, the
        // result is 933 px, or (933 − 1) / 4 = 233 px.
        int itemWidth = 0;
        if (isRunTypeShow) {
            itemWidth = getScreenWidth(activity) - DensityUtil.dip2px(49);
        } else {
            itemWidth = (getScreenWidth(activity) - DensityUtil.dip2px(49) - 1) / 4;
        }
        return itemWidth;
    }

    /**
     * 获取签到状态列表item 宽度
     *
     * @param isRunTypeShow   为true时返回整体宽度
     * @param isTradeTypeShow 是否显示交易类型
     * @return
     */
    public static int getCharaterSignItemWidth(boolean isRunTypeShow, boolean isTradeTypeShow) {
        // Works from a fixed dp total rather than the screen: 18 + 24 = 42 dp plus 252 dp, plus
        // 109 dp more when isTradeTypeShow, so 294 dp or 403 dp. That total is converted to pixels
        // once. isRunTypeShow returns all of it; otherwise (px − 1) is split into 3 or 4 columns.
        // At density 2, 403 dp is 806 px, and 805 / 4 gives 201 px.
        int itemWidth = 0;
        int dialogSpaceWidth = 18 + 24;
        int boxTotalWidth = 252;
        if (isTradeTypeShow) {
            boxTotalWidth = boxTotalWidth + 109;
        }
        //获得最大宽度
        int maxTotalWidth = dialogSpaceWidth + boxTotalWidth;
        int calWidth = DensityUtil.dip2px(maxTotalWidth);
        if (isRunTypeShow) {
            itemWidth = calWidth;
        } else {
            int otherItemNum = isTradeTypeShow ? 4 : 3;
            itemWidth = (calWidth - 1) / otherItemNum;
        }
        return itemWidth;
    }

    /**
     * 获取签到状态列表 行程状态选择item width
     *
     * @return
     */
    public static int getCharaterSignTypeItemWidth(boolean isRunTypeShow) {
        // Fixed total of 48 + 242 + 105 = 395 dp, returned whole or split into five parts. At
        // density 2 that is 790 px, or 789 / 5 = 157 px.
        int itemWidth = 0;
        int boxTotalWidth = 48 + 242 + 105;
        //获得最大宽度
        int maxTotalWidth = boxTotalWidth;
        int calWidth = DensityUtil.dip2px(maxTotalWidth);
        if (isRunTypeShow) {
            itemWidth = calWidth;
        } else {
            itemWidth = (calWidth - 1) / 5;
        }
        return itemWidth;
    }

    /**
     * 设置距离左边
     *
     * @param tv
     * @param showType 为0时左边距为0
     */
    public static void setViewMargin(TextView tv, int showType, int single, int total, int allNum) {
        // The params are cast straight to LinearLayout.LayoutParams, so the TextView must sit in a
        // LinearLayout or a ClassCastException is thrown. For showType 0 the left margin is set to
        // 0; otherwise it comes from the steps below.
        LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        if (llLp instanceof ViewGroup.MarginLayoutParams) {
            LinearLayout.LayoutParams tvLp = llLp;
            if (showType == 0) {
                tvLp.leftMargin = showType;
            } else {
                // single / total is divided with three places, rounded half-up, and then
                // multiplied by allNum and truncated to int. Example: single 1000, total 3, allNum
                // 2 gives 333.333 × 2 = 666.666, so a margin of 666. A total of 0 throws
                // ArithmeticException.
                double itemWidth = multiplyOrDivide(String.valueOf(single), String.valueOf(total), false);
                double tvLeftMargin = multiplyOrDivide(String.valueOf(itemWidth), String.valueOf(allNum), true);
                tvLp.leftMargin = (int) tvLeftMargin;
            }
        }
        tv.setLayoutParams(llLp);
    }

    /**
     * Joins the items with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c". An empty
     * list gives "". This is the format getMinMaxTime splits. The result is built by repeated
     * concatenation and logged.
     */
    public static String getAppendTimeString(List<String> timeList) {
        String returnTime = "";
        for (int i = 0; i < timeList.size(); i++) {
            String sliceStr = i != (timeList.size() - 1) ? "," : "";
            String append = timeList.get(i) + sliceStr;
            returnTime = returnTime + append;
        }
        Log.e("测试时间裁剪: ", "returnTime=" + returnTime);
        return returnTime;
    }

    /**
     * typeShow 0 always writes timeStr and does not change visibility. Any other value shows
     * siteTimeStr, or hides the view when StringUtil reports it empty.
     */
    public static void setTimeContent(TextView tvSiteTime, int typeShow, OnAndOffSiteInfo onAndOffSiteInfo) {
        if (typeShow == 0) {
            tvSiteTime.setText("预计" + onAndOffSiteInfo.timeStr + "到达");
        } else {
            if (!StringUtil.isEmptyString(onAndOffSiteInfo.siteTimeStr)) {
                tvSiteTime.setVisibility(View.VISIBLE);
                tvSiteTime.setText("预计" + onAndOffSiteInfo.siteTimeStr + "到达");
            } else {
                tvSiteTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when the given marker, or failing that any marker in the list, has its info
     * window shown. A true result means no info window is open. The list is scanned only when
     * marker is null or not showing, and the scan stops at the first open one.
     */
    public static boolean isErrorHide(Marker marker, CopyOnWriteArrayList<Marker> mMarkers) {
        boolean isErrorType = true;
        if (marker != null && marker.isInfoWindowShown()) {
            isErrorType = false;
        } else {
            for (int m = 0; m < mMarkers.size(); m++) {
                if (mMarkers.get(m).isInfoWindowShown()) {
                    isErrorType = false;
                    Log.e("测试视频: ", "显示的index=" + m);
                    break;
                }
            }
        }
        return isErrorType;
    }

    /**
     * Builds consecutive days starting today. Each entry holds an MM-dd label, weekday text from
     * TimePickUtils.judgeDateWeek relative to today, and the yyyy-MM-dd value. Today's parts come
     * from splitting TimePickUtils.getTimeToday_() on '-', so that string must be year-month-day.
     */
    public static List<SchedualDateBean> getTestSchedualSearchList() {
        String temp = TimePickUtils.getTimeToday_();
        int year = Integer.parseInt(temp.split("-")[0]);
        int month = Integer.parseInt(temp.split("-")[1]);
        int day = Integer.parseInt(temp.split("-")[2]);
        List<SchedualDateBean> tempList = new ArrayList<>();
        String showDay = (day < 10) ? ("0" + day) : ("" + day);
        String showMonth = (month < 10) ? ("0" + month) : ("" + month);
        String apiTime = year + "-" + showMonth + "-" + showDay;
        SchedualDateBean schedualDateBean = new SchedualDateBean(showMonth + "-" + showDay, TimePickUtils.judgeDateWeek(apiTime, temp), apiTime);
        tempList.add(schedualDateBean);
        // Thirty more days follow the first entry, giving 31 items. When the day passes
        // getMonthDayNum for the current month, it resets to 1 and the month advances; month 13
        // becomes month 1 of the next year. Example: day 31 of month 12 is followed by day 1 of
        // month 1.
        for (int i = 0; i < 30; i++) {
            int totalDays = getMonthDayNum(year, month);
            day = day + 1;
            if (day > totalDays) {
                month = month + 1;
                if (month > 12) {
                    year = year + 1;
                    month = 1;
                }
                day = 1;
            }
            String showDay1 = (day < 10) ? ("0" + day) : ("" + day);
            String showMonth1 = (month < 10) ? ("0" + month) : ("" + month);
            String apiTime1 = year + "-" + showMonth1 + "-" + showDay1;
            SchedualDateBean schedualDateBean1;
            schedualDateBean1 = new SchedualDateBean(showMonth1 + "-" + showDay1, TimePickUtils.judgeDateWeek(apiTime1, temp), apiTime1);

            tempList.add(schedualDateBean1);
        }
        return tempList;
    }

    public static final String TEST_IMG_URL = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fup.enterdesk.com%2Fedpic%2Ff2%2F5a%2F16%2Ff25a16f98d402a7aff92289d2a8fcf0d.jpg&refer=http%3A%2F%2Fup.enterdesk.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1647074415&t=5dea61ccd6e049b31fc83ec0c731fce1";
    /**
     * Toast texts for length limits. Each number in the text matches a VALUE_ constant below (64,
     * 99, 100000, 100, 64), so change both together.
     */
    public static final String TS_LIMIT_BUSINESS_NUMBER = "企业名称最多输入64个字";
    public static final String TS_LIMIT_BUSINESS_CODE_NUMBER = "企业税号最多输入99个字";
    public static final String TS_LIMIT_PASSENGER_NUMBER = "乘车人数最多为100000人";


    public static final String TS_LIMIT_DES_NUMBER = "备注最多输入100个字";
    public static final String TS_LIMIT_lINE_NUMBER = "联系人最多输入64个字";
    public static final int MAX_VALUE = 999;
    /**
     * Upper bound for whole days in judgeDayNumInput; it also appears in that method's toast text.
     */
    public static final int MAX_VALUE_ALL_DAY = 10000;
    public static final int VALUE_NAME_10 = 10;
    public static final int VALUE_NAME_25 = 25;
    public static final int VALUE_BUSINESS_NAME = 64;
    public static final int VALUE_BUSINESS_NAME_SCHEDUAL_ADD_NAME = 20;
    public static final int VALUE_BUSINESS_CODE = 99;
    public static final int VALUE_BUSINESS_DES = 100;
    public static final int VALUE_BUSINESS_PEOPLE_NAME = 64;
    public static final int VALUE_REASON = 100;

    public static final int VALUE_PASSENGER_NUMBER = 100000;
    public static final int VALUE_ADDRESS_120 = 120;
    public static final int VALUE_50 = 50;
    public static final int VALUE_200 = 200;
    /**
     * Mode codes. The long overload of judgeIsOuterLeftTimeYM acts on 1 (three months back) and
     * the Date overload on 3 (one year back); any other value keeps only the current month.
     */
    public static final int YM_LEFT_THREE_MONTH = 1;
    public static final int YMDHM_AFTER = 2;
    public static final int YM_LEFT_YEARS = 3;

    /**
     * 电话简单校验
     */
    public static boolean checkMobileNumTip(String editPhone) {
        // Accepts exactly 11 digits starting with 1. Empty and malformed input get different
        // toasts, and both return false.
        if (TextUtils.isEmpty(editPhone)) {
            ToastUtils.show("请填写联系人电话");
            return false;
        } else if (!editPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确的联系电话");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 电话简单校验
     */
    public static boolean checkMobileNum(String editPhone) {
        // Same rule as checkMobileNumTip, but one toast text covers both empty and malformed
        // input.
        if (TextUtils.isEmpty(editPhone)) {
            ToastUtils.show("请填写正确手机号码");
            return false;
        } else if (!editPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns "1" through times as strings. Zero or a negative count gives an empty list.
     */
    public static List<String> getTestList(int times) {
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            int j = i + 1;
            tempList.add("" + j);
        }
        return tempList;
    }

    /**
     * Strips the leading zero only from two-character strings: "05" becomes "5", while "10" and
     * "005" are unchanged. A null argument throws.
     */
    public static String delectMonehZero(String startTimeCarTime) {
        if (startTimeCarTime.length() == 2) {
            if (startTimeCarTime.startsWith("0")) {
                startTimeCarTime = startTimeCarTime.substring(1);
                return startTimeCarTime;
            } else {
                return startTimeCarTime;
            }
        } else {
            return startTimeCarTime;
        }
    }

    /**
     * Trims trailing zeros from a decimal string with at most two fraction digits: "12.0" and
     * "12.00" give "12", "12.50" gives "12.5", while "12.05" and "12.345" are unchanged. Text
     * without a dot is returned as is. Input needs digits after the dot, because split drops an
     * empty trailing part and str_arr[1] would not exist.
     */
    public static String doubleNumDelectZero(String numMoney) {
        if (!numMoney.contains(".")) {
            return numMoney;
        }
        if (numMoney.contains(".")) {
            String[] str_arr = numMoney.split("\\.");
            if (str_arr[1].equals("0") || str_arr[1].equals("00")) {
                return "" + str_arr[0];
            } else {
                if (str_arr[1].length() == 1) {
                    return str_arr[1].equals("0") ? ("" + str_arr[0]) : numMoney;
                } else if (str_arr[1].length() == 2) {
                    return str_arr[1].endsWith("0") ? (str_arr[0] + "." + str_arr[1].substring(0, 1)) : numMoney;
                } else {
                    return numMoney;
                }
            }
        } else {
            return numMoney;
        }
    }

    /**
     * 计算content部分的可视区域高度（PS：不包含软键盘的高度）
     */
    public static int computeUsableHeight(View mRootView) {
        // Height of the window's visible display frame. It shrinks while the soft keyboard covers
        // the lower part of the window.
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }


    /**
     * 获取当前屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // getMetrics on the default display reports the area available to the app, which can
        // exclude system bars, unlike the getRealMetrics call in getSysTemNaviHeight.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取当前屏幕高度
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Context activity) {
        // Same source as getScreenWidth, so the height can exclude system bars.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * 读取图片文件为位图
     *
     * @param imagePath 图片的路径
     * @return 读取成功返回位图, 否则返回null
     */
    public static Bitmap openImage(String imagePath) {
        // Returns null when the file is missing or unreadable, or when decodeStream cannot decode
        // it. Any exception is only printed.
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(imagePath));
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps a type and state pair to a label. Type "0" gives apply for state "0", otherwise normal.
     * Type "2" gives unfreeze for state "0", otherwise frozen. With a null state, type "0" gives
     * normal and type "2" frozen. Other types give "". With a null type, state "0" gives apply,
     * "2" gives not approved, and others give "". A null type together with a null state throws.
     */
    public static String getStateContent(String type, String state) {
        if (type != null) {
            if (state == null) {
                if (type.equals("0")) {
                    return "正常";
                } else if (type.equals("2")) {
                    return "冻结";
                } else {
                    return "";
                }
            }
            if (type.equals("0")) {
                if (state.equals("0")) {
                    return "申请";
                } else {
                    return "正常";
                }
            } else if (type.equals("2")) {
                if (state.equals("0")) {
                    return "解冻";
                } else {
                    return "冻结";
                }

            } else {
                return "";
            }
        } else {
            if (state.equals("0")) {
                return "申请";
            } else if (state.equals("2")) {
                return "未通过";
            } else {
                return "";
            }
        }
    }

    /**
     * 退款状态 0 退款申请 1 审批通过 2退款成功 3退款失败 4申请驳回 5主动撤销
     *
     * @param state
     * @return
     */
    public static String getStateContent(String state) {
        // A null state throws. Unknown codes return "". This overload differs from the
        // two-argument one only by arity.
        if (state.equals("0")) {
            return "退款申请";
        } else if (state.equals("1")) {
            return "审批通过";
        } else if (state.equals("2")) {
            return "退款成功";
        } else if (state.equals("3")) {
            return "退款失败";
        } else if (state.equals("4")) {
            return "申请驳回";
        } else if (state.equals("5")) {
            return "主动撤销";
        }
        return "";
    }

    /**
     * Null or empty becomes the "unknown" label; anything else, including whitespace, passes
     * through.
     */
    public static String dealNullParams(String content) {
        if (content == null || content.equals("")) return "未知";
        return content;
    }

    /**
     * Same mapping as dealNullParams, with the same "unknown" label.
     */
    public static String dealNullParamsShowNull(String content) {
        if (content == null || content.equals("")) return "未知";
        return content;
    }

    /**
     * 设置控件距离左边
     *
     * @param tv
     * @param left
     */
    public static void setViewLeftMargin(View tv, int left) {
        // left is in dp and converted with DensityUtil.dip2px. Params that are not
        // MarginLayoutParams are left untouched but still reassigned, which requests a new layout.
        ViewGroup.LayoutParams llLp = tv.getLayoutParams();
        if (llLp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams tvLp = (ViewGroup.MarginLayoutParams) llLp;
            tvLp.leftMargin = DensityUtil.dip2px(left);
        }
        tv.setLayoutParams(llLp);
    }

    /**
     * 保留两位小数
     */
    public static String dealNumSaveTwo(String numMoney) {
        // Truncates to two decimals without rounding, and pads only when there is no dot: "3.456"
        // gives "3.45", "3.4" stays "3.4", "3" gives "3.00". Null, "", "0" and "0.0" give "0.00".
        // Input needs digits after any dot, since split drops an empty trailing part.
        if (numMoney == null || numMoney.equals("") || numMoney.equals("0") || numMoney.equals("0.0")) {
            return "0.00";
        }
        //保证是两位小数
        if (numMoney.contains(".")) {
            //是否有小数点
            String[] str_arr = numMoney.split("\\.");
            if (str_arr[1].length() > 2) {
                numMoney = str_arr[0] + "." + str_arr[1].substring(0, 2);
                return numMoney;
            } else {
                return numMoney;
            }
        } else {
            numMoney = numMoney + ".00";
            return numMoney;
        }
    }

    /***
     * @param num
     * @param num2
     * @param isMul
     * @return
     * @Description: 乘除
     */
    public static double multiplyOrDivide(String num, String num2, boolean isMul) {
        // Builds BigDecimals from strings, so decimal inputs like "0.1" are exact. Non-numeric
        // strings throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(num);
        BigDecimal b2 = new BigDecimal(num2);

        if (isMul) {
            return b1.multiply(b2).doubleValue();
        } else {
            // Division keeps three places, rounded half-up: 10 / 3 gives 3.333 and 2 / 3 gives
            // 0.667. A zero divisor throws ArithmeticException.
            return b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    /***
     * @param num
     * @param num2
     * @param isPlus
     * @return
     * @Description: 加减
     */
    public static double plusOrAdd(String num, String num2, boolean isPlus) {
        // true adds, false subtracts num2 from num. Example: "0.1" + "0.2" is exactly 0.3 before
        // the conversion to double, unlike adding the two doubles directly.
        BigDecimal b1 = new BigDecimal(num);
        BigDecimal b2 = new BigDecimal(num2);
        if (isPlus) {
            return b1.add(b2).doubleValue();
        } else {
            return b1.subtract(b2).doubleValue();
        }
    }

    /**
     * 高精度乘法
     */
    public static String multiplyBigDecimal(String num, String num2) {
        // Returns BigDecimal.toString of the exact product, whose scale is the sum of the input
        // scales: "1.5" × "2.00" gives "3.000". Results with a very large or small exponent come
        // out in E notation.
        BigDecimal bd1 = new BigDecimal(num);
        BigDecimal bd2 = new BigDecimal(num2);
        return "" + bd1.multiply(bd2);
    }

    /**
     * Exact sum whose scale is the larger input scale: "1.5" + "2.25" gives "3.75", and "1.50" +
     * "1" gives "2.50".
     */
    public static String plusBigDecimal(String num, String num2) {
        BigDecimal bd1 = new BigDecimal(num);
        BigDecimal bd2 = new BigDecimal(num2);
        return "" + bd1.add(bd2);
    }


    /**
     * 转为两位小数的字符串
     */
    public static String doubleToString(double doubleNum) {
        // Pads or truncates the double's decimal text to two places without rounding: 3.0 gives
        // "3.00", 2.5 gives "2.50", 1.239 gives "1.23". Inputs should stay in the range where
        // Double.toString writes plain notation (from 10^-3 up to below 10^7); outside it the E
        // part is treated like fraction digits.
        String strMoney = String.valueOf(doubleNum);
        //保证是两位小数
        if (strMoney.contains(".")) {
            //是否有小数点
            String[] str_arr = strMoney.split("\\.");
            if (str_arr[1].length() == 0) {
                strMoney = str_arr[0] + ".00";
                return strMoney;
            } else if (str_arr[1].length() == 1) {
                strMoney = str_arr[0] + "." + str_arr[1] + "0";
                return strMoney;
            } else if (str_arr[1].length() >= 2) {
                strMoney = str_arr[0] + "." + str_arr[1].substring(0, 2);
                return strMoney;
            } else {
                return strMoney;
            }
        } else {
            strMoney = strMoney + ".00";
            return strMoney;
        }
    }

    /**
     * 拆分金额的整数部分或小数部分
     *
     * @param boldNum
     * @param boldRequest true 返回整数部分，false 返回小数部分
     */
    public static String dealNumSplitDoll(String boldNum, boolean boldRequest) {
        // Zero-like or empty input returns "0" or ".00". Otherwise dealNumSaveTwo truncates and
        // the result is split at the dot. Example: "12.345" gives "12" or ".34", and "12.5" gives
        // "12" or ".5", because dealNumSaveTwo does not pad a single fraction digit.
        if (boldNum == null || boldNum.equals("") || boldNum.equals("0") || boldNum.equals("0.0") || boldNum.equals("0.00"))
            return boldRequest ? "0" : ".00";
        String newBoldMoney = dealNumSaveTwo(boldNum);
        String[] str_arr = newBoldMoney.split("\\.");
        return boldRequest ? str_arr[0] : ("." + str_arr[1]);
    }

    /**
     * 去掉逗号后拆分金额的整数部分或小数部分
     *
     * @param boldNum
     * @param boldRequest true 返回整数部分，false 返回小数部分
     */
    public static String dealNumSplitDoll_Replace(String boldNum, boolean boldRequest) {
        // Strips thousands commas first, so "1,234.5" gives "1234" or ".5". Only null is
        // special-cased here; empty text reaches dealNumSaveTwo, which returns "0.00" and splits
        // into "0" and ".00".
        if (boldNum == null) return boldRequest ? "0" : ".00";
        boldNum = boldNum.replaceAll(",", "");
        String newBoldMoney = dealNumSaveTwo(boldNum);
        String[] str_arr = newBoldMoney.split("\\.");
        return boldRequest ? str_arr[0] : ("." + str_arr[1]);
    }

    /**
     * 以分为单位的金额，拆分为元的整数部分或小数部分
     *
     * @param boldNum
     * @param boldRequest true 返回整数部分，false 返回小数部分
     * @return
     */
    public static String dealMoney(String boldNum, boolean boldRequest) {
        // Treats the input as a whole number of cents and splits it by character position, not
        // arithmetic: "5" gives "0" or ".05", "50" gives "0" or ".50", "150" gives "1" or ".50",
        // and "12345" gives "123" or ".45". Null, "" and "0" give "0" or ".00".
        String boldMoney = "";

        if (boldNum == null || boldNum.equals("") || boldNum.equals("0")) {
            return boldRequest ? "0" : ".00";
        }
        if (boldNum.length() == 1) {
            boldMoney = boldRequest ? "0" : ".0" + boldNum;
        } else if (boldNum.length() == 2) {
            boldMoney = boldRequest ? "0" : "." + boldNum;
        } else if (boldNum.length() == 3) {
            boldMoney = boldRequest ? boldNum.substring(0, 1) : "." + boldNum.substring(1);
        } else {
            boldMoney = boldRequest ? boldNum.substring(0, boldNum.length() - 2) : "." + boldNum.substring(boldNum.length() - 2);
        }
        return boldMoney;
    }

    /**
     * 以分为单位的金额转为元
     *
     * @param moneyMax
     * @return
     */
    public static String dealAllMoney(String moneyMax) {
        // Inserts a decimal point two places from the right: "7" gives "0.07", "45" gives "0.45",
        // "1999" gives "19.99". Null, empty and the listed zero spellings give "0.00".
        String boldMoney = "0.00";

        if (moneyMax == null || moneyMax.equals("") || moneyMax.equals("0") || moneyMax.equals("0.0") || moneyMax.equals("0.00")) {
            return boldMoney;
        }
        if (moneyMax.length() == 1) {
            boldMoney = "0.0" + moneyMax;
        } else if (moneyMax.length() == 2) {
            boldMoney = "0." + moneyMax;
        } else if (moneyMax.length() == 3) {
            boldMoney = moneyMax.substring(0, 1) + "." + moneyMax.substring(1);
        } else {
            boldMoney = moneyMax.substring(0, moneyMax.length() - 2) + "." + moneyMax.substring(moneyMax.length() - 2);
        }
        return boldMoney;
    }

    /**
     * Same conversion as dealAllMoney, and it also shows the given view, or hides it when the
     * amount is null, empty or "0". Unlike dealAllMoney, "0.0" and "0.00" are not treated as zero
     * here; they are converted by position.
     */
    public static String dealAllMoneyVisiblity(String moneyMax, TextView tvVisiblity) {
        String boldMoney = "0.00";
        tvVisiblity.setVisibility(View.VISIBLE);
        if (moneyMax == null || moneyMax.equals("") || moneyMax.equals("0")) {
            tvVisiblity.setVisibility(View.GONE);
            return boldMoney;
        }
        if (moneyMax.length() == 1) {
            boldMoney = "0.0" + moneyMax;
        } else if (moneyMax.length() == 2) {
            boldMoney = "0." + moneyMax;
        } else if (moneyMax.length() == 3) {
            boldMoney = moneyMax.substring(0, 1) + "." + moneyMax.substring(1);
        } else {
            boldMoney = moneyMax.substring(0, moneyMax.length() - 2) + "." + moneyMax.substring(moneyMax.length() - 2);
        }
        return boldMoney;
    }

    /**
     * 金额是否大于0
     *
     * @param moneyMax
     * @return
     */
    public static boolean numMoreThanZero(String moneyMax) {
        // Compares only with the listed zero spellings, so any other text, including "00", returns
        // true.
        if (moneyMax == null || moneyMax.equals("") || moneyMax.equals("0") || moneyMax.equals("0.0") || moneyMax.equals("0.00")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前年份的后两位或月份
     *
     * @param isYear
     * @return
     */
    public static String getYearMoney(boolean isYear) {
        // Formats the current device date as yyyy-MM in the default time zone and returns either
        // the last two year digits or the zero-padded month.
        Date date = new Date();
        SimpleDateFormat spd = new SimpleDateFormat("yyyy-MM");
        String times = spd.format(date);
        String[] timeSplit = times.split("-");
        if (isYear) {
            return timeSplit[0].substring(2);
        } else {
            return timeSplit[1];
        }
    }

    /**
     * 拼接接口所需的年月
     *
     * @param year
     * @param day
     * @return
     */
    public static String getFormatApiTime(TextView year, TextView day) {
        // Builds "20" + year text + two-digit month, so the year view must hold two digits.
        // Example: year "yy" and month "3" give "20yy03". A month of two digits or more is used as
        // is.
        String dayShow = day.getText().toString();
        if (dayShow.length() == 1) {
            dayShow = "0" + dayShow;
        }
        return "20" + year.getText().toString() + dayShow;
    }

    /***************************************************************************************
     *
     *  功能描述 : 设置字体粗细
     *  @param view
     *  @param flag true 加粗，false 正常
     ***************************************************************************************/
    public static void setTextBoldS(final TextView view, boolean flag) {
        // setFakeBoldText thickens strokes without swapping typefaces. postInvalidate may be
        // called off the UI thread. A null view is a no-op, and any Throwable is swallowed.
        if (null != view) try {
            final Paint paint = view.getPaint();
            if (null != paint) paint.setFakeBoldText(flag);
            view.postInvalidate();
        } catch (Throwable throwable) {
        }
    }

    /**
     * EditText是否为空，为空提示
     *
     * @param tv
     * @param tips
     * @return
     */
    public static boolean judgeViewIsNullContent(TextView tv, String tips) {
        // Returns true after showing tips when the trimmed text is empty, so callers stop on true.
        // Whitespace-only text counts as empty here.
        String editText = tv.getText().toString().trim();
        if (editText.equals("")) {
            ToastUtils.show(tips);
            return true;
        }
        return false;
    }

    /**
     * Only null and "" count as empty; whitespace does not, unlike judgeViewIsNullContent.
     */
    public static boolean isEmpty(String text) {
        boolean isEmpty = false;
        if (text == null || text.equals("")) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * True if any argument is null or empty; no arguments return false. A single String argument
     * binds to the one-argument overload, not this one.
     */
    public static boolean isEmpty(String... contents) {
        for (int i = 0; i < contents.length; i++) {
            if (isEmpty(contents[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检验身份证 ，返回0，未检验成功，返回1，男性，返回 2 女性
     *
     * @param idCard
     * @return
     */
    public static int isSex(String idCard) {
        // Reads the 17th character (index 16), whose parity gives the result: odd returns 1, even
        // returns 2. Only 18-character input is read; anything else returns 0. A non-digit at that
        // position throws NumberFormatException.
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) return 0;
        int isDan = Integer.parseInt(idCard.substring(16, 17));
        if (isDan % 2 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 是否为零
     */
    public static boolean isZero(String numbers) {
        // Besides the listed spellings, any text made only of '0' characters counts as zero, e.g.
        // "000". "0.000" does not, because the dot remains after the zeros are removed. An empty
        // string also returns true, and null throws.
        if (numbers.equals("0") || numbers.equals("00") || numbers.equals("0.0") || numbers.equals("0.00")) {
            return true;
        }
        String numbers1 = numbers.replaceAll("0", "");
        if (numbers1.equals("")) {
            return true;
        }
        return false;
    }

    public static ViewGroup.LayoutParams getAddressItemHeightParams(float dp) {
        // Plain ViewGroup.LayoutParams with full width and a height converted from dp; they carry
        // no margins.
        int heightPx = DensityUtil.dip2px(dp);
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
    }

    /**
     * 首页和个人中心 ，设置title上边距
     */
    public static void setPageTopPadding(Activity activity, RelativeLayout relFather) {
        // The title bar gets a total height of status bar height + 10 dp + 50 dp, and a top
        // padding of status bar height + 10 dp, which leaves 50 dp for its content. New
        // RelativeLayout.LayoutParams replace the existing ones, so rules and margins set in XML
        // are dropped. The parent must accept RelativeLayout params.
        int topPadding = getStatusBarHeight(activity) + DensityUtils.dip2px(activity, 10);
        RelativeLayout.LayoutParams basicParams;
        int dimTotalDimens = topPadding + DensityUtils.dip2px(activity, 50);
        basicParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimTotalDimens);
        relFather.setLayoutParams(basicParams);
        relFather.setPadding(0, topPadding, 0, 0);
    }

    /**
     * 获取线条的布局参数
     */
    public static ViewGroup.LayoutParams getLineParams(float dp, int topDp, int bottomDp) {
        // Full-width MarginLayoutParams with a height converted from dp. topDp and bottomDp are
        // assigned as raw pixels with no conversion.
        int heightPx = DensityUtil.dip2px(dp);
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marg = (ViewGroup.MarginLayoutParams) params;
            marg.topMargin = topDp;
            marg.bottomMargin = bottomDp;
        }
        return params;
    }

    /**
     * 设置本地图片
     *
     * @param ivId
     * @param defaultResId
     */
    public static void setImgResource(View rootView, int ivId, int defaultResId) {
        // Finds the ImageView under rootView; an id that is not found leaves iv null, and the next
        // call throws.
        ImageView iv = rootView.findViewById(ivId);
        iv.setImageResource(defaultResId);
    }

    /**
     * 加载图片路径
     *
     * @param ivId
     * @param path
     */
    public static void setImgResource(View rootView, int ivId, String path) {
        // Glide.with is given rootView's context, so the request follows that context's lifecycle.
        ImageView iv = rootView.findViewById(ivId);
        Glide.with(rootView.getContext()).load(path).into(iv);
    }

    /**
     * 设置本地文本
     */
    public static void setTextContent(View rootView, int tvId, String path, String defContent) {
        // Empty path sets only the hint and leaves existing text in place, and a hint shows only
        // while the text is empty. A null path throws.
        if (path.equals("")) {
            TextView tv = rootView.findViewById(tvId);
            tv.setHint(defContent);
        } else {
            TextView tv = rootView.findViewById(tvId);
            tv.setText(path);
        }
    }

    /**
     * 设置本地文本
     */
    public static void setTextContent(Context context, View rootView, int tvId, String path, String defContent) {
        // Forces black text first, then makes the same hint-or-text choice as the three-argument
        // overload.
        TextView tv = rootView.findViewById(tvId);
        tv.setTextColor(context.getResources().getColor(R.color.black));
        if (path.equals("")) {
            TextView tv1 = rootView.findViewById(tvId);
            tv1.setHint(defContent);
        } else {
            TextView tv2 = rootView.findViewById(tvId);
            tv2.setText(path);
        }
    }

    /**
     * 设置地址
     * null 设置提示框，地址栏设置内容
     */
    public static void setTextContent(View rootView, int tvId, AddressInfo addressInfo, String defContent) {
        // Null info and a null or empty mainAddress all fall back to the hint; isAddressEmpty
        // applies the same test.
        if (addressInfo == null || addressInfo.mainAddress == null || addressInfo.mainAddress.equals("")) {
            //提示
            TextView tv = rootView.findViewById(tvId);
            tv.setHint(defContent);
        } else {
            TextView tv = rootView.findViewById(tvId);
            tv.setText(addressInfo.mainAddress);
        }
    }

    public static boolean isAddressEmpty(AddressInfo addressInfo) {
        return addressInfo == null || addressInfo.mainAddress == null || addressInfo.mainAddress.equals("");
    }

    /**
     * 获取约束默认线条
     *
     * @param activity
     * @return
     */
    public static View getBcLine(Activity activity) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // until the caller adds the view with its own params.
        return LayoutInflater.from(activity).inflate(R.layout.lltab_layout_address_line, null);
    }

    /**
     * 获取约束默认线条
     *
     * @param activity
     * @return
     */
    public static View getNewBcLine(Activity activity, boolean onlyThreeZone) {
        // Exactly one of the two zone labels is visible: tv_zone_43 when onlyThreeZone, tv_zone_12
        // otherwise. The view is inflated with a null parent, as in getBcLine.
        View llLineView = LayoutInflater.from(activity).inflate(R.layout.layout_address_line, null);
        TextView tv12 = llLineView.findViewById(R.id.tv_zone_12);
        tv12.setVisibility(onlyThreeZone ? View.GONE : View.VISIBLE);
        TextView tv43 = llLineView.findViewById(R.id.tv_zone_43);
        tv43.setVisibility(onlyThreeZone ? View.VISIBLE : View.GONE);
        return llLineView;
    }

    /**
     * The scroll is posted, so it runs after pending layout work, once the child height is known.
     * fullScroll with FOCUS_UP or FOCUS_DOWN jumps to the top or bottom edge.
     */
    public static void scrollToTopBottom(NestedScrollView nestScrollView, boolean isTop) {
        if (nestScrollView != null) {
            nestScrollView.post(() -> nestScrollView.fullScroll(isTop ? View.FOCUS_UP : View.FOCUS_DOWN));
        }
    }

    /**
     * 包天天数判断
     * 1城际线路，天数只能为1的倍数
     * 2市内线路，天数为0.5的倍数
     */
    public static void judgeDayNumInput(boolean cityRun, String inputText, EditText et, String tipContent) {
        // Checks day-count text as it is typed. On a bad value it resets the field through
        // setEditContent, which sets the text, puts the cursor at the end and shows a toast. Null
        // or empty input is ignored. Whole days only are meant when cityRun is false; halves are
        // allowed when it is true.
        if (inputText == null || inputText.equals("")) return;
        // A leading dot clears the field completely. The other errors restore tipContent.
        if (inputText.startsWith(".")) {
            setEditContent(et, "", "请输入正确的天数");
        } else if (inputText.contains(".")) {
            //包含有小数点 ，只能有一位
            int pointNums = countStr(inputText, ".");
            if (pointNums == 1) {
                if (inputText.startsWith(".")) {
                    setEditContent(et, tipContent, "请输入正确的天数");
                    return;
                }
                // With cityRun false, a trailing dot as in "3." is rejected as soon as it is
                // typed.
                if (!cityRun) {
                    if (inputText.endsWith(".")) {
                        setEditContent(et, tipContent, "城际线路的包天天数需为1的倍数");
                        return;
                    }
                }
                // split drops an empty trailing part, so "3." with cityRun true yields one element
                // and passes without further checks. An integer part above MAX_VALUE_ALL_DAY is
                // replaced by that value.
                String[] inputTextArr = inputText.split("\\.");
                if (Integer.parseInt(inputTextArr[0]) > MAX_VALUE_ALL_DAY) {
                    setEditContent(et, String.valueOf(MAX_VALUE_ALL_DAY), "包天天数最多为" + MAX_VALUE_ALL_DAY + "天");
                } else {
                    // With one fraction digit, cityRun requires 0 or 5, so "1.3" is reset; "0.0"
                    // is reset in either mode. Two or more fraction digits are reset, e.g. "1.25".
                    if (inputTextArr.length == 2 && inputTextArr[1].length() == 1) {
                        if (cityRun && !(inputTextArr[1].equals("0") || inputTextArr[1].equals("5"))) {
                            setEditContent(et, tipContent, "市内线路的包天天数需为0.5的倍数");
                        } else {
                            if (inputTextArr[0].equals("0") && inputTextArr[1].equals("0")) {//0.0

                                setEditContent(et, tipContent, "市内线路的包天天数需为0.5的倍数");
                            }
                        }
                    } else if (inputTextArr.length == 2 && inputTextArr[1].length() > 1) {
                        setEditContent(et, tipContent, "最多输入一位有效小数");
                    }
                }
            } else if (pointNums >= 2) {
                setEditContent(et, tipContent, "请输入正确的天数");
            }
        } else {
            // Without a dot, a leading zero is rejected at once when cityRun is false. When
            // cityRun is true, a lone "0" passes so the user can go on to "0.5", while "01" is
            // reset.
            if (inputText.startsWith("0")) {
                if (!cityRun) {
                    setEditContent(et, tipContent, "城际线路的包天天数需为1的倍数");
                } else {
                    if (inputText.length() >= 2) {
                        if (!inputText.substring(1).startsWith(".")) {
                            setEditContent(et, tipContent, "请输入正确的天数");
                        }

                    }
                }
            } else {
                if (!(inputText.equals("") || inputText.equals("."))) {
                    // The text must be plain digits within int range for parseInt; values above
                    // MAX_VALUE_ALL_DAY are clamped to it.
                    int inputNum = Integer.parseInt(inputText);
                    if (inputNum > MAX_VALUE_ALL_DAY) {
                        setEditContent(et, String.valueOf(MAX_VALUE_ALL_DAY), "包天天数最多为" + MAX_VALUE_ALL_DAY + "天");
                    }
                }
            }
        }
    }

    /**
     * setText notifies the field's TextWatchers, so a watcher that called judgeDayNumInput sees
     * the replacement text next. The cursor goes after it.
     */
    private static void setEditContent(EditText et, String et_content, String ts_content) {
        et.setText(et_content);
        et.setSelection(et_content.length());
        ToastUtils.show(ts_content);
    }


    /**
     * 计算str1中包含str2的个数
     *
     * @param str1
     * @param str2
     * @return
     */
    public static int countStr(String str1, String str2) {
        // Counts by the length removed, which equals the number of occurrences only for a
        // one-character str2: "ab" in "abab" returns 4. An empty str2 returns 0.
        String str3 = str1.replace(str2, "");
        return str1.length() - str3.length();
    }

    /**
     * Returns epoch milliseconds of the trimmed text parsed in the default time zone, or -1 when
     * parsing fails. A null time throws at trim.
     */
    public static long getTimeStamp(String time, String timePattern) {
        // 得到时间戳
        long timestamp = -1L;
        // 去掉字符串前后空格，否则转换异常
        time = time.trim();
        DateFormat dateFormat;
        dateFormat = new SimpleDateFormat(timePattern);
        try {
            timestamp = dateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return timestamp;
        }
        return timestamp;
    }

    /**
     * Tries three sources in order. First, the top of the decor view's visible frame.
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusHeight = -1;
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        statusHeight = rectangle.top;
        // Second, when that top is 0, the framework's status_bar_height dimension read by
        // reflection; any Throwable from the reflection is printed and ignored.
        if (statusHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusHeight = activity.getResources()
                        .getDimensionPixelSize(height);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Last, 25 dp scaled by density, e.g. 75 px at density 3.
        if (statusHeight == 0) {
            statusHeight = (int) (activity.getResources().getDisplayMetrics().density * 25f);
        }
        return statusHeight;
    }

    /**
     * 限制edittext字数，过滤特殊字符
     */
    public static void limitEdViewContent(final EditText edText, final int maxNum) {
        // LengthFilter replaces any filters already on the field. On each change, stringFilter
        // runs; if it removed anything, the cleaned text is written back with the cursor at the
        // end. If the watcher runs again on that write, stringFilter finds nothing left to remove,
        // so it does not repeat.
        edText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        edText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String editable = edText.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    edText.setText(str);
                    edText.setSelection(str.length());
                }
            }
        });
    }

    /**
     * 只允许输入中文和数字
     *
     * @param et
     * @param maxNum
     */
    public static void limitInputChineseNumber(EditText et, int maxNum) {
        // This first setFilters is overwritten at the end, where the final chain runs filter1,
        // filter2 and then the length cap. Each filter gets the inserted chunk as source;
        // returning "" drops the whole chunk, while null accepts it unchanged.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        InputFilter filter1 = new InputFilter() {
            // The chunk is rejected if any character is outside digits and ideographs in
            // U+4E00..U+9FA5, so pasting "12a" inserts nothing.
            Pattern pattern = Pattern.compile("[^0-9\\u4E00-\\u9FA5]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.show("只支持输入中文和数字");
                    return "";
                }
                return null;
            }
        };


        // Rejects a chunk containing any surrogate or OTHER_SYMBOL character, checking one char at
        // a time over start..end.
        InputFilter filter2 = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        ToastUtils.show("只支持输入中文和数字");
                        return "";
                    }
                }
                return null;
            }
        };
        // Order matters only for which toast shows; a chunk passes when every filter returns null
        // and the length cap allows it.
        et.setFilters(new InputFilter[]{filter1, filter2, new InputFilter.LengthFilter(maxNum)});
    }

    /**
     * 限制edittext字数，过滤表情和特殊字符
     */
    public static void limitEdViewContentNoEmo(final EditText edText, final int maxNum) {
        // Same as the two-argument limitEdViewContent, but cleans with stringFhFilter, which also
        // keeps the listed punctuation.
        edText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        edText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String editable = edText.getText().toString();
                String str = stringFhFilter(editable);
                if (!editable.equals(str)) {
                    edText.setText(str);
                    edText.setSelection(str.length());
                }
            }
        });
    }

    /**
     * 禁止输入表情
     *
     * @param et
     * @param maxNum
     */
    public static void limitCharaterEdViewContent(EditText et, int maxNum) {
        // As in limitInputChineseNumber, this setFilters is replaced by the chain at the end, and
        // a rejected chunk is dropped whole with a toast. Letters, digits and punctuation pass
        // here.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        InputFilter filter1 = new InputFilter() {
            // Matches surrogate pairs whose high half is D83C or D83D, and the BMP block
            // U+2600..U+27FF, anywhere in the chunk.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.show("不支持输入表情");
                    return "";
                }
                return null;
            }
        };


        // Catches any remaining surrogate or OTHER_SYMBOL characters that the pattern did not
        // cover.
        InputFilter filter2 = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        ToastUtils.show("不支持输入表情");
                        return "";
                    }
                }
                return null;
            }
        };
        et.setFilters(new InputFilter[]{filter1, filter2, new InputFilter.LengthFilter(maxNum)});
    }


    /**
     * 限制edittext字数，过滤特殊字符，达到限制时提示
     */
    public static void limitEdViewContent(EditText editText, int maxNum, String maxTips) {
        // Like the two-argument version, but also shows maxTips whenever the cleaned text is at or
        // above maxNum.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        editText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String editable = editText.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
                // LengthFilter prevents anything longer, so this toast fires on every change that
                // leaves the text exactly at the limit.
                if (str.length() >= maxNum) {
                    ToastUtils.show(maxTips);
                }
            }
        });
    }

    /**
     * 修改模式
     *
     * @param activity
     */
    public static void setLightMode(Activity activity) {
        // Requests dark status bar icons through two vendor-specific reflection paths, each
        // ignored where it is absent. Then, on API 23+, it sets LIGHT_STATUS_BAR with
        // LAYOUT_FULLSCREEN so content draws behind the status bar. setSystemUiVisibility replaces
        // all previously set flags.
        setMIUIStatusBarDarkIcon(activity, true);
        setMeizuStatusBarDarkIcon(activity, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 设置miui
     *
     * @param activity
     * @param dark
     */
    private static void setMIUIStatusBarDarkIcon(Activity activity, boolean dark) {
        // Reads a flag constant from a hidden LayoutParams class and calls the window's
        // setExtraFlags(value, mask) with that flag as the mask, so dark sets the bit and false
        // clears it. Any exception is ignored.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraMethod.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 设置meizu
     *
     * @param activity
     * @param dark
     */
    private static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        // Sets or clears a bit in a hidden int field of the window attributes, then reapplies them
        // with setAttributes. Where the fields do not exist, getDeclaredField throws and the catch
        // ignores it.
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Hides the keyboard for the window the view is attached to. HIDE_NOT_ALWAYS leaves it
        // open if it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The color is reset to black first, so a view reused across calls does not keep red from an
     * earlier state; states 1, 4 and 5 set red. Unlisted states, e.g. 7, keep defDes. State 3 uses
     * a different wording when isPick.
     */
    public static String getStateDes(int state, String defDes, TextView tvStateType, boolean isPick) {
        String stateStr = defDes;
        tvStateType.setTextColor(Color.parseColor("#000000"));
        if (state == 0) {
            stateStr = "待接单";
        } else if (state == 1) {
            tvStateType.setTextColor(Color.parseColor("#FF3939"));
            stateStr = "待付款";
        } else if (state == 2) {
            stateStr = "待出行";
        } else if (state == 3) {
            stateStr = isPick ? "出行中" : "行程中";
        } else if (state == 4) {
            tvStateType.setTextColor(Color.parseColor("#FF3939"));
            stateStr = "待付尾款";
        } else if (state == 5) {
            tvStateType.setTextColor(Color.parseColor("#FF3939"));
            stateStr = "待结算";
        } else if (state == 6) {
            stateStr = "交易成功";
        } else if (state == 10) {
            stateStr = "交易关闭";
        } else if (state == 11) {
            stateStr = "退款成功";
        } else if (state == 30) {
            stateStr = "待抢单";
        }
        return stateStr;
    }

    /**
     * Converts seconds to minutes with one decimal, truncated: "90" gives "1.5", and "100" gives
     * "1.6" (1.666 cut down). Null gives "0"; non-numeric text throws.
     */
    public static String getTimeoutDuration(String second) {
        String numBigDecimal = "0";
        if (second != null) {
            numBigDecimal = numDivide(second, "60");
        }
        return numBigDecimal;
    }

    /**
     * 保留一位小数
     */
    public static String doubleToStringSaveOne(String strMoney) {
        //保证是一位小数
        if (strMoney.contains(".")) {
            //是否有小数点
            String[] str_arr = strMoney.split("\\.");
            // Pads or truncates to one fraction digit: "3" gives "3.0", and "3.456" gives "3.4". A
            // null argument throws.
            if (str_arr[1].length() == 0) {
                strMoney = str_arr[0] + ".0";
                return strMoney;
            } else if (str_arr[1].length() == 1) {
                strMoney = str_arr[0] + "." + str_arr[1];
                return strMoney;
            } else if (str_arr[1].length() > 1) {
                strMoney = str_arr[0] + "." + str_arr[1].substring(0, 1);
                return strMoney;
            } else {
                return strMoney;
            }
        } else {
            strMoney = strMoney + ".0";
            return strMoney;
        }
    }

    /**
     * A zero divisor still throws ArithmeticException. RoundingMode.DOWN cuts toward zero, so "7"
     * / "2" gives "3.5" and "-1" / "3" gives "-0.3".
     */
    public static String numDivide(String num1, String num2) {
        BigDecimal bd1 = new BigDecimal(num1);
        BigDecimal bd2 = new BigDecimal(num2);
        // 截断到一位小数，避免除不尽时抛出异常
        String six = bd1.divide(bd2, 1, RoundingMode.DOWN).toString();
        //保留一位
        return doubleToStringSaveOne(six);
    }

    /**
     * Months 1, 3, 5, 7, 8, 10 and 12 have 31 days and 4, 6, 9 and 11 have 30. Every other value,
     * including 0 or 13, falls to the February branch, whose leap test is year % 4 == 0 alone.
     */
    public static int getMonthDayNum(int year, int month) {
        int day = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            default:
                if (year % 4 == 0)
                    day = 29;
                else
                    day = 28;
                break;
        }
        return day;
    }

    /**
     * Days left after day in that month: the month length minus day, e.g. day 20 of a 31-day month
     * gives 11, and the last day gives 0. Month and leap rules match getMonthDayNum.
     */
    public static int getCurrentDayNum(int year, int month, int day) {
        int currentDay = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                currentDay = 31 - day;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                currentDay = 30 - day;
                break;
            default:
                if (year % 4 == 0)
                    currentDay = 29 - day;
                else
                    currentDay = 28 - day;
                break;
        }
        return currentDay;
    }

    /**
     * 处理行程类型
     *
     * @return
     */
    public static String getRunType(String isRunTypeBc) {
        // Normalises null to ""; any other value, including whitespace, passes through.
        if (isEmpty(isRunTypeBc)) {
            return "";
        } else {
            return isRunTypeBc;
        }
    }

    public static void setRunType(String content, TextView tvRunType) {
        tvRunType.setText(content);
    }

    /**
     * runType 单程 0  往返1 包天 2 车站/机场接送 3 周边游 4
     *
     * @param runType
     * @param tvRunType
     */
    public static void setRunType(int runType, TextView tvRunType) {
        // Codes outside 0..4 leave the view's existing text unchanged.
        if (runType == 0) {
            tvRunType.setText("单程");
        } else if (runType == 1) {
            tvRunType.setText("往返");
        } else if (runType == 2) {
            tvRunType.setText("包天");
        } else if (runType == 3) {
            tvRunType.setText("车站/机场接送");
        } else if (runType == 4) {
            tvRunType.setText("周边游");
        }
    }

    /**
     * Expects yyyy-MM-dd and keeps leading zeros, so parts yyyy, 03 and 05 give yyyy年03月05日. Fewer
     * than three parts throw.
     */
    public static String getVideoTime(String time) {
        String[] time_arr = time.split("-");
        return time_arr[0] + "年" + time_arr[1] + "月" + time_arr[2] + "日";
    }


    /**
     * Returns null when the package lookup fails, and logs the name either way.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String name = null;// 版本号
        try {
            name = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("登录: ", "name: " + name);
        return name;
    }

    /**
     * 获取性别
     *
     * @param cardChoosed
     * @return
     */
    public static String getSex(String cardChoosed) {
        // Maps by substring: text containing 男 gives "1", otherwise text containing 女 gives "2",
        // and anything else gives "0". These are the same 1/2/0 codes isSex returns as ints. A
        // null argument throws.
        if (cardChoosed.contains("男")) {
            return "1";
        } else if (cardChoosed.contains("女")) {
            return "2";
        } else {
            return "0";
        }
    }

    /**
     * 赋值上下车站点信息
     *
     * @param dataBean
     * @param isOnsite
     */
    public static OnAndOffSiteInfo getOnOffSiteInfo(RealLineDetailBean.DataDTO dataBean, boolean isOnsite, int index) {
        // The boarding side takes startTime as is. The alighting side derives its time with
        // getCalEndTime, so start "08:40" with takeTime 35 gives "09:15". A start not in HH:mm
        // form yields an empty time.
        OnAndOffSiteInfo onAndOffSiteInfo = new OnAndOffSiteInfo();
        onAndOffSiteInfo.dataIndex = index;
        onAndOffSiteInfo.name = isOnsite ? dataBean.onSiteName : dataBean.offSiteName;
        onAndOffSiteInfo.id = isOnsite ? dataBean.onSiteId : dataBean.offSiteId;
        onAndOffSiteInfo.siteTimeStr = isOnsite ? dataBean.startTime : getCalEndTime(dataBean.startTime, dataBean.takeTime);
        return onAndOffSiteInfo;
    }


    /**
     * 赋值上下车站点信息
     *
     * @param dataBean
     */
    public static OnAndOffSiteInfo getOnOffSiteInfoWithSiteData(CommuteLineRouteBean.DataDTO dataBean) {
        // Copies only name, id and time. dataIndex, lat and lng keep whatever OnAndOffSiteInfo's
        // constructor sets, unlike getStartEndSiteInfo.
        OnAndOffSiteInfo onAndOffSiteInfo = new OnAndOffSiteInfo();
        onAndOffSiteInfo.name = dataBean.siteName;
        onAndOffSiteInfo.id = dataBean.siteId;
        onAndOffSiteInfo.siteTimeStr = dataBean.siteTime;
        return onAndOffSiteInfo;
    }

    /**
     * Turns minutes into a label with two leading spaces: 0 gives "", 120 gives "  预计2小时", 45
     * gives "  预计45分钟", and 135 gives "  预计2小时15分钟".
     */
    public static String calTakeTime(int takeTime) {
        String temp = "";
        int hours = takeTime / 60;
        int mins = takeTime % 60;
        if (mins == 0 && hours == 0) {
            temp = "";
        } else if (mins == 0) {
            temp = "  预计" + hours + "小时";
        } else if (hours == 0) {
            temp = "  预计" + mins + "分钟";
        } else {
            temp = "  预计" + hours + "小时" + mins + "分钟";

        }
        return temp;
    }

    /**
     * 修改企业信息规模
     */
    public static String getScale(String scale) {
        // The checks run in order, so text containing "100人" wins even if it also contains "499人".
        // Anything else, including empty text, becomes the top bracket; null throws.
        if (scale.contains("100人")) {
            return "100人以下";
        } else if (scale.contains("499人")) {
            return "100-499人";
        } else {
            return "500人以上";
        }
    }

    /**
     * 处理人脸遮挡
     *
     * @param faceListDTO
     * @return
     */
    public static String isFaceOk(GetFaceContentApi.GetFaceContentBean.ResultDTO.FaceListDTO faceListDTO) {
        // Compares only left_eye with 0.9. Below that it returns the occlusion message; otherwise
        // "" means the face is accepted.
        if (faceListDTO.eye_status.left_eye < 0.9) {
            return "左眼被遮挡";
        } else {
            return "";
        }
    }

    /**
     * 获取title显示的时间内容
     *
     * @param timeTitleStr
     * @return
     */
    public static String getTitleTime(String timeTitleStr) {
        // The first ten characters are taken as yyyy-MM-dd, and setDay comes from
        // TimeUtil.howManyDays(server time, that date). 0 gives the today label, a positive value
        // gives "N days ago", -1 gives tomorrow, and other negatives give the upcoming label. Text
        // shorter than ten characters throws.
        int setDay = TimeUtil.howManyDays(new Date(TimeUtil.getServerTime()), formatTimeToDate(timeTitleStr.substring(0, 10).trim()));
        String showStatus = "";
        if (setDay == 0) {
            showStatus = "今日行程";
        } else if (setDay > 0) {
            showStatus = setDay + "天前行程";
        } else if (setDay < 0) {
            if (setDay == -1) {
                showStatus = "明日行程";
            } else {
                showStatus = "近期行程";
            }
        }
        // Month and day lose a single leading zero for display, so a date part -03-05 shows as
        // 3月5日.
        String mouth = timeTitleStr.substring(0, 10).split("-")[1];
        String day = timeTitleStr.substring(0, 10).split("-")[2];
        if (mouth.startsWith("0")) {
            mouth = mouth.substring(1);
        }
        if (day.startsWith("0")) {
            day = day.substring(1);
        }

        String timeShow = "(" + (timeTitleStr.substring(0, 10).split("-")[0]) + "年" + mouth + "月" + day + "日)";
        timeShow = showStatus + timeShow;
        return timeShow;
    }

    //以前行程判断
    public static String getRecentCaraterTitleTime(String timeTitleStr) {
        // Uses the whole string as the date and keeps leading zeros in the label. Past dates and
        // future dates beyond tomorrow both get the "recent" wording, unlike getTitleTime, which
        // counts past days.
        String year = timeTitleStr.split("-")[0];
        String month = timeTitleStr.split("-")[1];
        String day = timeTitleStr.split("-")[2];
        int setDay = TimeUtil.howManyDays(new Date(TimeUtil.getServerTime()), formatTimeToDate(timeTitleStr));
        if (setDay == 0) {
            return "今日行程(" + year + "年" + month + "月" + day + "日)";
        } else if (setDay < 0) {
            if (setDay == -1) {
                return "明日行程(" + year + "年" + month + "月" + day + "日)";
            } else {
                return "近期行程(" + year + "年" + month + "月" + day + "日)";
            }
        } else {
            return "近期行程(" + year + "年" + month + "月" + day + "日)";
        }
    }


    public static String getAfterSaleStatusContent(String orderApplyStatus) {
        // Empty, "0" and unknown codes all give the "applying" label. "1" gives "apply for
        // refund", whereas getStateContent(String) gives "approved" for the same code.
        if (isEmpty(orderApplyStatus)) return "申请中";
        if (orderApplyStatus.equals("0")) {
            return "申请中";
        } else if (orderApplyStatus.equals("1")) {
            return "申请退款";
        } else if (orderApplyStatus.equals("2")) {
            return "退款成功";
        } else if (orderApplyStatus.equals("3")) {
            return "退款失败";
        } else if (orderApplyStatus.equals("4")) {
            return "申请驳回";
        } else if (orderApplyStatus.equals("5")) {
            return "主动撤销";
        } else {
            return "申请中";
        }
    }

    /**
     * Matches the three literal spellings only; "00" counts as non-zero, and null throws.
     */
    public static boolean isNoMoney(String totalCost) {
        return totalCost.equals("0") || totalCost.equals("0.0") || totalCost.equals("0.00");
    }

    /**
     * 地图隐私政策是否同意
     *
     * @param context
     * @param aggree
     */
    public static void mapPermissAggree(Context context, boolean aggree) {
        MapsInitializer.updatePrivacyAgree(context, aggree);
    }

    /**
     * 地图隐私政策是否同意弹框
     *
     * @param context
     * @param showPop
     * @param aggree
     */
    public static void mapPermissAggreePop(Context context, boolean showPop, boolean aggree) {
        MapsInitializer.updatePrivacyShow(context, showPop, aggree);
    }

    /**
     * size 分割的大小
     */
    public static <T> List<List<T>> splistList(List<T> tList, int size) {
        // Chunks the list in order into sub-lists of size items, with the last holding the rest: 7
        // items with size 3 give lists of 3, 3 and 1. Null or empty input returns
        // Collections.emptyList(), which cannot be modified. size must not be 0, since i % size
        // would throw ArithmeticException.
        if (tList == null || tList.size() == 0) {
            return Collections.emptyList();
        }
        int originalSize = tList.size();
        List<List<T>> resultList = new ArrayList<>();
        List<T> tempList = new ArrayList<>();
        int num = 0;
        for (int i = 0; i < originalSize; i++) {
            T t = tList.get(i);
            // When i reaches a multiple of size, the full chunk is stored and a fresh list
            // started; num only tracks whether the final chunk holds anything.
            if (i % size == 0 && i != 0) {
                // 将前一次拆分的子list放入父list
                resultList.add(tempList);
                tempList = new ArrayList<>();
                num = 0;
            }
            tempList.add(t);
            num++;
        }
        //全部遍历结束后需要将最后残留的数据放入结果中
        if (num > 0) {
            resultList.add(tempList);
        }
        return resultList;
    }

    /**
     * 是主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }


    /**
     * Builds HTML text and returns it through Html.fromHtml, so the font tag colours the
     * placeholder shift name. There are three variants: purchase (isBuy), automatic refund
     * (isAutoRefund), or a refund started by the system or by the user, as chosen by isDramAction.
     */
    public static Spanned getNotifyOrderContent(NotifyOrderBean notifyOrderBean, boolean isBuy, boolean isDramAction, boolean isAutoRefund) {
        String contentText = "";
        //预定成功
        if (isBuy) {
            contentText = "乘客您好，您已成功购买";
            contentText = contentText + "<font color = '#648DFF'>" + "班次名称" + "</font>" + "的车票，";
            contentText = contentText + "乘车日期为";
            //计算天数
            int dayNum = 0;
            // Dates come from getTestList() and are joined with 、; the last one is trimmed after
            // the loop. dayNum ends equal to the list size, so the text states a count of 5.
            for (int i = 0; i < getTestList().size(); i++) {
                dayNum = dayNum + 1;
                contentText = contentText + getTestList().get(i) + "、";
            }
            //去掉最后顿号
            contentText = contentText.endsWith("、") ? contentText.substring(0, (contentText.length() - 1)) : contentText;
            contentText = contentText + "等，共计" + dayNum + "天。";
            contentText = contentText + "示例客运祝您乘车愉快";
        } else {
            //判断是否自动退款
            if (isAutoRefund) {
                contentText = "乘客您好，您购买的";
                contentText = contentText + "<font color = '#648DFF'>" + "班次名称" + "</font>" + "因为购票人数未达到平台要求而自动退款，";
                contentText = contentText + "退款的车票日期为";
                //计算天数
                int dayNum = 0;
                for (int i = 0; i < getTestList().size(); i++) {
                    dayNum = dayNum + 1;
                    contentText = contentText + getTestList().get(i) + "、";
                }
                //去掉最后顿号
                contentText = contentText.endsWith("、") ? contentText.substring(0, (contentText.length() - 1)) : contentText;
                contentText = contentText + "等，共计" + dayNum + "天，";
                contentText = contentText + "退款金额将会在1 ~7个工作日内原路返回至您的支付账户，请注意查收";
            } else {
                contentText = "乘客您好，您购买的";
                contentText = contentText + "<font color = '#648DFF'>" + "班次名称" + "</font>" + "车票已由";
                contentText = contentText + (isDramAction ? "系统" : "您本人") + "发起退款，";
                contentText = contentText + "退款的车票日期为";
                //计算天数
                int dayNum = 0;
                for (int i = 0; i < getTestList().size(); i++) {
                    dayNum = dayNum + 1;
                    contentText = contentText + getTestList().get(i) + "、";
                }
                //去掉最后顿号
                contentText = contentText.endsWith("、") ? contentText.substring(0, (contentText.length() - 1)) : contentText;
                contentText = contentText + "等，共计" + dayNum + "天，";
                contentText = contentText + "退款金额将会在1 ~7个工作日内原路返回至您的支付账户，请注意查收";
            }
        }
        return Html.fromHtml(contentText);
    }

    /**
     * Values below 99, including zero and negatives, are returned as plain numbers.
     */
    public static String dealNotifyNum(int num) {
        // Caps at "99" with no plus sign, unlike setNotifyNum.
        if (num >= 99) {
            return "99";
        } else {
            return String.valueOf(num);
        }

    }

    /**
     * Zero hides the badge but still sets its text. 1 to 99 show the number at 10 dp, and anything
     * above shows "99+" at 8 dp. Negative counts keep the view visible.
     */
    public static void setNotifyNum(TextView tvContent, int num) {
        if (num == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
        }

        if (num <= 99) {
            tvContent.setText(String.valueOf(num));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            tvContent.setText("99+");
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

        }
    }

    /**
     * On API 23+, sets LIGHT_STATUS_BAR, which replaces other UI flags, and the status bar colour
     * parsed from bar_color; StatusBarUtil then applies dark or light mode. A colour string that
     * Color.parseColor rejects throws inside the try, which also skips the StatusBarUtil call.
     */
    public static void barColor(Activity activity, String bar_color, boolean trueIsDark) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 设置状态栏两边字体颜色
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // 设置状态栏背景色
                activity.getWindow().setStatusBarColor(Color.parseColor(bar_color));
            }

            if (trueIsDark) {
                StatusBarUtil.setDarkMode(activity);
            } else {
                StatusBarUtil.setLightMode(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the entry with the earliest startDate by TimePickUtils.getStringToDate. An empty list
     * returns "", and a null list throws. If that date equals today's string from
     * TimePickUtils.getTimeToday_(), the label starts with "today"; otherwise it is the date
     * followed by 行程.
     */
    public static String getVaildSchedualTitle(List<GetLineTodayListBean.DataDTO> scheduaList) {
        int minIndex = -1;
        long minTime = 0;
        if (scheduaList.size() > 0) {
            minIndex = 0;
            minTime = TimePickUtils.getStringToDate(scheduaList.get(minIndex).startDate);
        }
        for (int i = 0; i < scheduaList.size(); i++) {
            long temp = TimePickUtils.getStringToDate(scheduaList.get(i).startDate);
            // With <=, ties go to the last entry holding the earliest time.
            if (temp <= minTime) {
                minTime = temp;
                minIndex = i;
            }
        }
        if (minIndex != -1) {
            String resultDate = scheduaList.get(minIndex).startDate;
            if (resultDate.equals(TimePickUtils.getTimeToday_())) {
                return "今日行程（" + resultDate.split("-")[0] + "年" + resultDate.split("-")[1] + "月" + resultDate.split("-")[2] + "日）";
            } else {
                return resultDate.split("-")[0] + "年" + resultDate.split("-")[1] + "月" + resultDate.split("-")[2] + "日行程";
            }
        } else {
            return "";
        }
    }

    /**
     * 设置auto text可以滚动
     *
     * @param rootView
     * @param tvId
     */
    public static void textCanScroll(View rootView, int tvId) {
        // On every touch, lets the parent chain intercept again and returns false, so the TextView
        // still handles the event itself.
        TextView textView = rootView.findViewById(tvId);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    /**
     * 拼装请求参数
     *
     * @param addressInfo
     * @return
     */
    public static AddressInfo setAddressData(AddressInfo addressInfo) {
        // Returns a new AddressInfo built from the eight listed fields of the input. Null input
        // yields one built from a default AddressInfo's fields.
        if (addressInfo == null) {
            addressInfo = new AddressInfo();
        }
        return new AddressInfo(
                addressInfo.mainAddress, addressInfo.descAddress, addressInfo.longitude,
                addressInfo.latitude, addressInfo.cityCode, addressInfo.cityName, addressInfo.adcode, addressInfo.hasData
        );
    }

    /**
     * 设置首页功能
     *
     * @param syIconList
     */
    public static List<HomeFunction> getHomeFunciontList(List<NetAddressBean.DataBean.CmsConfigBean.SyIconBean> syIconList) {
        // Keeps items of types 1, 2, 3 and 4 in their original order and drops any other type.
        // Types 1 to 3 use the three-argument HomeFunction with the type as a string. Type 4 uses
        // the seven-argument constructor, which carries innerTitle, banner, address and path for
        // jumpDdjbx.
        List<HomeFunction> homeFunctionList = new ArrayList<>();
        for (int i = 0; i < syIconList.size(); i++) {
            if (syIconList.get(i).type == 1) {
                homeFunctionList.add(new HomeFunction(syIconList.get(i).name, syIconList.get(i).picture, "1"));
            } else if (syIconList.get(i).type == 2) {
                homeFunctionList.add(new HomeFunction(syIconList.get(i).name, syIconList.get(i).picture, "2"));
            } else if (syIconList.get(i).type == 4) {
                homeFunctionList.add(new HomeFunction(syIconList.get(i).name, syIconList.get(i).innerTitle,
                        syIconList.get(i).picture, syIconList.get(i).banner, syIconList.get(i).name,
                        syIconList.get(i).address, syIconList.get(i).path));
            } else if (syIconList.get(i).type == 3) {

                homeFunctionList.add(new HomeFunction(syIconList.get(i).name, syIconList.get(i).picture, "3"));
            }
        }
        return homeFunctionList;
    }

    /**
     * 跳转园区线路
     *
     * @param homeFunction
     */
    public static void jumpDdjbx(Activity activity, HomeFunction homeFunction) {
        // Builds a park row from a type-4 HomeFunction: innerTitle fills both name fields and path
        // becomes the id. logo, card, jumpLocation and activityBanner get "" and lineCount gets 0,
        // then ParkLineActivity.start opens with the row.
        ParkApi.ParkBean.DataDTO.RowsDTO dataBean = new ParkApi.ParkBean.DataDTO.RowsDTO();
        dataBean.nameTitle = homeFunction.innerTitle;
        dataBean.name = homeFunction.innerTitle;
        dataBean.banner = homeFunction.banner;
        dataBean.id = homeFunction.path;
        dataBean.address = homeFunction.address;
        dataBean.logo = "";
        dataBean.lineCount = 0;
        dataBean.card = "";
        dataBean.jumpLocation = "";
        dataBean.activityBanner = "";
        ParkLineActivity.start(activity, dataBean);
    }

    /**
     * Reflects into a system class and compares its getOsBrand() result with a brand literal,
     * ignoring case. Any failure, including an absent class, returns false. invoke(cls) passes the
     * Class object as receiver, which a static method ignores.
     */
    public static boolean isHarmony() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            Object invoke = cls.getMethod("getOsBrand").invoke(cls);
            return "Harmony".equalsIgnoreCase(invoke.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    public static void saveBitmapInXc(Activity activity, Bitmap bitmap) {
        // Uses the MediaStore path with RELATIVE_PATH and IS_PENDING on API 30+ or when
        // isHarmony() is true; otherwise it uses the insert-and-write path in saveBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || isHarmony()) {
            saveImageToGallery2(activity, bitmap);
        } else {
            saveBitmap(activity, bitmap);
        }
    }

    /**
     * 保存图片到相册（Android 11 以下且非鸿蒙系统时使用）
     */
    public static void saveBitmap(Activity activityFm, Bitmap mBitmapToSave) {
        // Inserts an empty row into the external images collection and writes a JPEG at quality
        // 100 to the returned URI. It shows the outcome in a toast via runOnUiThread, so it can
        // run on a worker thread, and then broadcasts a media scan request for the URI. If insert
        // returns null, toString throws and the catch only logs it.
        try {
            Log.e("测试上传: ", "开始");
            Uri imageUri = activityFm.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (TextUtils.isEmpty(imageUri.toString())) {
                activityFm.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("测试上传: ", "失败1");
                        Toast.makeText(activityFm, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // compress writes straight into the resolver stream, and its boolean result picks the
            // toast.
            OutputStream fos = activityFm.getContentResolver().openOutputStream(imageUri);
            // 输出图片
            boolean isSuccess = mBitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (isSuccess) {
                activityFm.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityFm, "图片保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                activityFm.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityFm, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            //通知系统进行扫描
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(imageUri);
            activityFm.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("测试上传: ", "异常=" + e.toString());
        }
    }

    public static void saveImageToGallery2(Context context, final Bitmap bmp) {
        // Inserts a pending PNG entry under Pictures/winetalk, named with the current time to the
        // second (yyyyMMdd-HHmmss). context is cast to Activity for the toasts, so it must be one.
        Long tsLong = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Date curDate = new Date(tsLong);
        String time = formatter.format(curDate);
        String name = String.format("winetalk_%s.png", time);

        ContentResolver resolver = context.getContentResolver();
        ContentValues imageValues = new ContentValues();
        //设置文件保存路径 Pictures/winetalk
        imageValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        imageValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        imageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        imageValues.put(MediaStore.Images.Media.DATE_ADDED, tsLong / 1000);
        imageValues.put(MediaStore.Images.Media.DATE_MODIFIED, tsLong / 1000);
        imageValues.put(MediaStore.Images.Media.DATE_EXPIRES, (tsLong + DateUtils.DAY_IN_MILLIS) / 1000);
        imageValues.put(MediaStore.Images.Media.IS_PENDING, 1);//标记处于等待中
        // DATE_EXPIRES one day ahead lets the media store remove the entry if it is left pending
        // because the write never completes.
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);

        try {
            //拿到上面插入的url，写入图片
            try (OutputStream outputStream = resolver.openOutputStream(url)) {
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Failed to compress");
                }
            }
            // After a successful write, IS_PENDING goes to 0 and DATE_EXPIRES is cleared, so the
            // image becomes visible and stays.
            imageValues.clear();
            //设置为未处于等待中，DATE_EXPIRES 置空
            imageValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            imageValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(url, imageValues, null, null);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {

            // On an IOException, including a failed compress, the half-written row is deleted
            // before the failure toast.
            resolver.delete(url, null, null);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 获取屏幕的真实高度（包含虚拟导航栏）
     *
     * @param activity
     * @return
     */
    public static int getSysTemNaviHeight(Activity activity) {
        // Calls getRealMetrics by reflection and returns the full physical screen height,
        // including system bars, not a difference between heights. A reflection failure returns 0.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, realDisplayMetrics);
            int mScreenHeight = realDisplayMetrics.heightPixels;

            navigationBarHeight = mScreenHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * 限制年月范围
     *
     * @param timeFront
     * @return
     */
    public static String judgeIsOuterLeftTimeYM(long timeFront, int typeIsYMD) {
        // Only typeIsYMD 1 sets a window, three months back, and adds a prefix to the messages;
        // other values keep just the current month. The result is an error message when timeFront
        // is before the start month's value or after the current month's value from
        // TimePickUtils.getStringToLongDateYM, and null when in range.
        int current_zy = 0;
        String ts = "";
        if (typeIsYMD == 1) {
            current_zy = 3;
            ts = "筛选日期";
        }
        Calendar now = Calendar.getInstance();
        final int leftYear = now.get(Calendar.YEAR);
        final int leftMonth = now.get(Calendar.MONTH) + 1;
        String curYm = "";
        curYm = leftMonth < 10 ? ("0" + ((leftMonth))) : String.valueOf((leftMonth));
        int minYear = leftYear;
        int minMonth = leftMonth;
        // Each step back that reaches month 0 wraps to 12 of the previous year, so from current
        // month 2 the steps run 1, 12, 11, and the window starts at month 11 of last year.
        for (int i = 0; i < current_zy; i++) {
            minMonth = minMonth - 1;
            if (minMonth == 0) {
                minMonth = 12;
                minYear = minYear - 1;
            }
        }
        String startYearMonth = minYear + "-" + (minMonth < 10 ? ("0" + minMonth) : String.valueOf(minMonth));
        String lastYearMonth = leftYear + "-" + curYm;
        long nowYm = TimePickUtils.getStringToLongDateYM(startYearMonth);
        long lastYm = TimePickUtils.getStringToLongDateYM(lastYearMonth);
        if (timeFront < nowYm) {
            return ts + "时间不能早于" + startYearMonth;
        } else if (timeFront > lastYm) {
            return ts + "时间不能晚于当前时间";
        }
        return null;
    }

    /**
     * Returns true after a toast when the picked time is rejected. For a departure pick (isFrom),
     * a time in the past is rejected; so, for runType 1, 2 or 10 with a non-empty backTime, is a
     * time at or after backTime parsed as yyyy-MM-dd HH:mm. For a return pick, a past time is
     * rejected; so, for those run types with startTime set, is a time not strictly after
     * startTime.
     */
    public static boolean judgeIsOuterAfterTimeYMDHM(boolean isFrom, Date startTime, String endTime, CharaterEnterpriseSumbitBean
            charaterEnterpriseSumbitBean, int sign) {


        if (isFrom) {//开始时间
            if (startTime.getTime() < Calendar.getInstance().getTimeInMillis()) {
                ToastUtils.show("出发时间不能早于当前时间");
                return true;
            } else if ((charaterEnterpriseSumbitBean.runType == 1 || charaterEnterpriseSumbitBean.runType == 2 || charaterEnterpriseSumbitBean.runType == 10) && !charaterEnterpriseSumbitBean.backTime.equals("")) {//返回时间不为空
                if (startTime.getTime() >= Apputils.getTimeStamp(charaterEnterpriseSumbitBean.backTime, "yyyy-MM-dd HH:mm")) {
                    ToastUtils.show("出发时间不能晚于返回时间");
                    return true;
                } else if (startTime.equals(charaterEnterpriseSumbitBean.backTime)) {
                    ToastUtils.show("出发时间不能晚于返回时间");
                    return true;
                }
            }
        } else {//选择返回时间
            if (startTime.getTime() < Calendar.getInstance().getTimeInMillis()) {
                ToastUtils.show("返回时间不能早于当前时间");
                return true;
            } else if (charaterEnterpriseSumbitBean.runType == 1 || charaterEnterpriseSumbitBean.runType == 2 || charaterEnterpriseSumbitBean.runType == 10) {
                if (!charaterEnterpriseSumbitBean.startTime.equals("")) {
                    long timeStamp = Apputils.getTimeStamp(charaterEnterpriseSumbitBean.startTime, "yyyy-MM-dd HH:mm");
                    if (startTime.getTime() <= timeStamp) {
                        ToastUtils.show("返回时间不能早于出发时间");
                        return true;
                    } else if (endTime.equals(charaterEnterpriseSumbitBean.startTime)) {
                        ToastUtils.show("返回时间不能早于出发时间");
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Same checks as the CharaterEnterpriseSumbitBean overload, for FixCharaterOrderBean. The two
     * differ only in the bean type, so a rule change must be made in both.
     */
    public static boolean judgeIsOuterAfterTimeYMDHM(boolean isFrom, Date startTime, String endTime, FixCharaterOrderBean
            charaterEnterpriseSumbitBean, int sign) {


        if (isFrom) {//开始时间
            if (startTime.getTime() < Calendar.getInstance().getTimeInMillis()) {
                ToastUtils.show("出发时间不能早于当前时间");
                return true;
            } else if ((charaterEnterpriseSumbitBean.runType == 1 || charaterEnterpriseSumbitBean.runType == 2 || charaterEnterpriseSumbitBean.runType == 10) && !charaterEnterpriseSumbitBean.backTime.equals("")) {//返回时间不为空
                if (startTime.getTime() >= Apputils.getTimeStamp(charaterEnterpriseSumbitBean.backTime, "yyyy-MM-dd HH:mm")) {
                    ToastUtils.show("出发时间不能晚于返回时间");
                    return true;
                } else if (startTime.equals(charaterEnterpriseSumbitBean.backTime)) {
                    ToastUtils.show("出发时间不能晚于返回时间");
                    return true;
                }
            }
        } else {//选择返回时间
            if (startTime.getTime() < Calendar.getInstance().getTimeInMillis()) {
                ToastUtils.show("返回时间不能早于当前时间");
                return true;
            } else if (charaterEnterpriseSumbitBean.runType == 1 || charaterEnterpriseSumbitBean.runType == 2 || charaterEnterpriseSumbitBean.runType == 10) {
                if (!charaterEnterpriseSumbitBean.startTime.equals("")) {
                    long timeStamp = Apputils.getTimeStamp(charaterEnterpriseSumbitBean.startTime, "yyyy-MM-dd HH:mm");
                    if (startTime.getTime() <= timeStamp) {
                        ToastUtils.show("返回时间不能早于出发时间");
                        return true;
                    } else if (endTime.equals(charaterEnterpriseSumbitBean.startTime)) {
                        ToastUtils.show("返回时间不能早于出发时间");
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Only typeIsYMD 3 widens the window to one year back from the current month; from current
     * month 07, the start is 07 of the previous year. Any other value allows only the current
     * month. Unlike the long overload, this one shows the toast itself and returns true when out
     * of range.
     */
    public static boolean judgeIsOuterLeftTimeYM(Date today, int typeIsYMD) {
        int current_zy = 0;
        String ts = "";
        if (typeIsYMD == 3) {
            current_zy = 1;
            ts = "筛选日期";
        }
        Calendar now = Calendar.getInstance();
        final int leftYear = now.get(Calendar.YEAR);
        final int leftMonth = now.get(Calendar.MONTH) + 1;
        String curYm = "";
        curYm = leftMonth < 10 ? ("0" + ((leftMonth))) : String.valueOf((leftMonth));
        //向前推 current_zy 年
        String startYearMonth = (leftYear - current_zy) + "-" + curYm;
        String lastYearMonth = leftYear + "-" + curYm;
        long nowYm = TimePickUtils.getStringToLongDateYM(startYearMonth);
        long lastYm = TimePickUtils.getStringToLongDateYM(lastYearMonth);
        long timeFront = today.getTime();
        if (timeFront < nowYm) {
            ToastUtils.show(ts + "时间不能早于" + startYearMonth);
            return true;
        } else if (timeFront > lastYm) {
            ToastUtils.show(ts + "时间不能晚于当前时间");
            return true;
        }
        return false;
    }

    /**
     * Sets black text, and "" for null or empty content, so the view's hint can show.
     */
    public static void dealNullAddress(TextView tv, String content) {
        tv.setTextColor(Color.BLACK);
        tv.setText(isEmpty(content) ? "" : content);
    }


    /**
     * 处理接口返回的无数据
     *
     * @param content
     * @return
     */
    public static String dealApiDataIsNull(String content) {
        return isEmpty(content) ? "无" : content;
    }

    /**
     * 处理接口返回的无数据，并转换换行符
     *
     * @param content
     * @return
     */
    public static String dealApiDataIsNull_ChangeLine(String content) {
        // Turns literal backslash-n pairs from the API into real newlines. replace treats the
        // target as plain text, not a regex.
        return isEmpty(content) ? "无" : content.replace("\\n", "\n");
    }


    /**
     * 处理接口返回的数字
     *
     * @param content
     * @return
     */
    public static String dealApiDataIsZero(String content) {
        // Null, empty and any isZero spelling, such as "000", become "0"; other text passes
        // through.
        return isEmpty(content) ? "0" : (isZero(content) ? "0" : content);
    }

    /**
     * 去掉右边零
     *
     * @param content
     * @return
     */
    public static String dollRightNumDelectZero(String content) {
        // Expects a fraction part with its leading dot, such as dealNumSplitDoll output with
        // false. ".50" gives ".5", while ".05" and ".5" are unchanged. ".0", ".00" and text
        // without a dot give "". A trailing zero is removed by keeping only the first digit after
        // the dot.
        boolean isEmpty = isEmpty(content);
        if (isEmpty) {
            return "";
        } else {
            if (!content.contains(".") || content.equals(".0") || content.equals(".00")) {
                return "";
            } else {
                String right = content.substring(1);
                if (right.contains("0")) {
                    if (right.endsWith("0")) {
                        right = right.substring(0, 1);
                        return "." + right;
                    } else {
                        return "." + right;
                    }
                } else {
                    return "." + right;
                }
            }
        }
    }

    /**
     * 车费不为0
     *
     * @param zeroStr
     */
    public static boolean judgeItemMoneyIsNotNull(String zeroStr) {
        // Literal checks only, so "0.00" counts as non-zero here, unlike numMoreThanZero.
        if (zeroStr == null || zeroStr.equals("") || zeroStr.equals("0")) {
            return false;
        } else
            return true;
    }

    /**
     * Eight tab labels in fixed order, the first meaning "all".
     */
    public static List<String> getCharaterTagList() {
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("待接单");
        list.add("待付款");
        list.add("待出行");
        list.add("行程中");
        list.add("待付尾款");
        list.add("交易完成");
        list.add("订单取消");
        return list;
    }

    /**
     * 获取上下车站点坐标
     *
     * @param list
     * @return
     */
    public static OnAndOffSiteInfo getStartEndSiteInfo(List<CommuteLineRouteBean.DataDTO> list, long markId) {
        // Linear search by siteId. It returns the first match with its index, position, type, name
        // and time, or null when markId is absent.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).siteId == markId) {
                OnAndOffSiteInfo onAndOffSiteInfo = new OnAndOffSiteInfo();
                onAndOffSiteInfo.dataIndex = i;
                onAndOffSiteInfo.lat = list.get(i).lat;
                onAndOffSiteInfo.lng = list.get(i).lng;
                onAndOffSiteInfo.id = list.get(i).siteId;
                onAndOffSiteInfo.type = list.get(i).type;
                onAndOffSiteInfo.name = list.get(i).siteName;
                onAndOffSiteInfo.siteTimeStr = list.get(i).siteTime;
                return onAndOffSiteInfo;
            }
        }
        return null;
    }

    /**
     * 是否为今天、明天或后天
     */
    public static boolean isNextThreeDays(Calendar calendar) {
        // 获取今天的日期
        Calendar today = Calendar.getInstance();
        // 获取明天的日期
        Calendar tomorrow = Calendar.getInstance();
        // Adding DAY_OF_YEAR rolls into the next month or year as needed.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // 获取后天的日期
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DAY_OF_YEAR, 2);
        // 检查输入的日期是否在今天、明天或者后天
        return isSameDay(calendar, today) || isSameDay(calendar, tomorrow) || isSameDay(calendar, dayAfterTomorrow);
    }

    /**
     * Compares calendar fields rather than instants, so the time of day is ignored and both
     * calendars should use the same time zone.
     */
    private static boolean isSameDay(Calendar dateCalendar, Calendar comparisonCalendar) {
        // 检查是否是同一天
        return dateCalendar.get(Calendar.YEAR) == comparisonCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.MONTH) == comparisonCalendar.get(Calendar.MONTH) &&
                dateCalendar.get(Calendar.DAY_OF_MONTH) == comparisonCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断是否是vivo手机
     */
    public static boolean isVivoPhone() {
        // True when the manufacturer equals the brand literal ignoring case, or when the
        // lowercased model contains it.
        boolean isVivo = false;
        String brand = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if ("vivo".equalsIgnoreCase(brand) || model.toLowerCase().contains("vivo")) {
            // 如果品牌或型号包含"vivo"，则认为是vivo手机
            isVivo = true;
        }
        return isVivo;
    }

    /**
     * Appends size new tabs, each with its own tab_custom view inflated with a null parent.
     * Existing tabs are kept, so repeated calls add more.
     */
    public static void creatTab(Activity activity, SlidingTabLayout tabl_run, int size) {
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = tabl_run.newTab();
            View custom_tab = LayoutInflater.from(activity).inflate(R.layout.tab_custom, null);
            tab.setCustomView(custom_tab);
            tabl_run.addTab(tab);
        }
    }

    /**
     * Consumes long clicks on every current tab view, so no further long-press handling runs. Tabs
     * added afterwards are not covered.
     */
    public static void setTabCanNotLongClick(SlidingTabLayout tab_layout) {
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            tab_layout.getTabAt(i).view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * @param dateStr 截止时间
     * @return true 时间已过期
     * false 时间未过期
     */
    public static boolean isScOutTime(String dateStr, SimpleDateFormat dateFormat_ymdhm) {
        // Empty text and unparseable text both count as expired. Otherwise the result is true only
        // when now is strictly after the parsed instant, so an equal time is still valid.
        boolean isOut = true;
        if (isEmpty(dateStr)) {
            return true;
        }

        try {
            Date strDate = dateFormat_ymdhm.parse(dateStr);
            Date nowDate = new Date();
            if (nowDate.after(strDate)) {
                return true;//已过期
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isOut;
    }

    /**
     * 获取处理过的时间
     *
     * @param date
     * @return
     */
    public static String getDealDate(String date) {
        // Keeps the part before the first space, so "yyyy-MM-dd HH:mm" keeps its date. Null or
        // empty gives 无.
        if (Apputils.isEmpty(date)) {
            return "无";
        } else {
            String[] time_arr = date.split(" ");
            return time_arr[0];
        }
    }


    //防止SrollView 和EditView 冲突

    /**
     * @param editText
     */
    public static void dealEdittextInnerScrollview(EditText editText) {
        // Installs SolveEditTextScrollClash as the touch listener, replacing any earlier one on
        // the field.
        editText.setOnTouchListener(new SolveEditTextScrollClash(editText));
    }

    /**
     * Lowers a remaining-ticket count for display, and leaves it unchanged unless every condition
     * below holds: all three ids are present, MainActivity.virTicketConfigBean exists, is enabled
     * and lists enterprisedId, the date is today or one of the next two days, and the hour has
     * reached startPlusHour. The count is then reduced hourly but never ends below MIN_PLUS_NUM.
     */
    public static int dealLeftTicketsShow(String dateStr_ymd, int butTicketCacheNum, String
            schedualId, String enterprisedId) {
        if (butTicketCacheNum <= NeedDealLeftTicketsNumBean.MIN_PLUS_NUM) {
            //购票余量不大于10时不处理
            return butTicketCacheNum;
        }
        Log.e("测试买票: ", "1");

        if (Apputils.isEmpty(enterprisedId) || Apputils.isEmpty(dateStr_ymd) || Apputils.isEmpty(schedualId)
                || MainActivity.virTicketConfigBean == null) return butTicketCacheNum;
        Log.e("测试买票: ", "2");

        if (!MainActivity.virTicketConfigBean.enabled) return butTicketCacheNum;
        Log.e("测试买票: ", "3");
        if (MainActivity.virTicketConfigBean.enterpriseIds == null || MainActivity.virTicketConfigBean.enterpriseIds.size() == 0)
            return butTicketCacheNum;
        Log.e("测试买票: ", "4");
        boolean isEnterpriseIdVaild = false;
        // Checks every id with an exact equals against enterprisedId.
        for (int i = 0; i < MainActivity.virTicketConfigBean.enterpriseIds.size(); i++) {
            if (MainActivity.virTicketConfigBean.enterpriseIds.get(i).equals(enterprisedId)) {
                isEnterpriseIdVaild = true;
            }
        }
        if (!isEnterpriseIdVaild) return butTicketCacheNum;

        Log.e("测试买票: ", "5");
        int dayIndex = 0;
        //今天、明天、后天
        Calendar calendar_ot = Calendar.getInstance();
        // Today and the next two days are formatted as yyyy-MM-dd in the default zone, so
        // dateStr_ymd must use the same format to match.
        Date today = calendar_ot.getTime();
        calendar_ot.add(Calendar.DAY_OF_MONTH, 1);
        Date nextDay = calendar_ot.getTime();
        calendar_ot.add(Calendar.DAY_OF_MONTH, 1);
        Date secondDay = calendar_ot.getTime();
        SimpleDateFormat formatSc = new SimpleDateFormat("yyyy-MM-dd");
        String short_today = formatSc.format(today);
        String short_nextday = formatSc.format(nextDay);
        String short_seconday = formatSc.format(secondDay);
        if (dateStr_ymd.equals(short_today)) {
            dayIndex = 0;
        } else if (dateStr_ymd.equals(short_nextday)) {
            dayIndex = 1;
        } else if (dateStr_ymd.equals(short_seconday)) {
            dayIndex = 2;
        } else {
            dayIndex = -1;
        }
        if (dayIndex == -1) return butTicketCacheNum;
        Log.e("测试买票: ", "6");
        SimpleDateFormat sdf_HH = new SimpleDateFormat("HH", Locale.getDefault());
        // Hour of day, 0 to 23, from the device clock.
        int hour = Integer.parseInt(sdf_HH.format(new Date()));
        if (hour < NeedDealLeftTicketsNumBean.startPlusHour) {
            //最低开始的小时数
            return butTicketCacheNum;
        }
        Log.e("测试买票: ", "7");
        int tempPlusValue = 0;
        NeedDealLeftTicketsNumBean dealLeftTicketsBean = null;
        if (dayIndex == 0) {
            dealLeftTicketsBean = new NeedDealLeftTicketsNumBean(5, NeedDealLeftTicketsNumBean.MIN_PLUS_NUM, 5);
        }
        if (dayIndex == 1) {
            dealLeftTicketsBean = new NeedDealLeftTicketsNumBean(4, NeedDealLeftTicketsNumBean.MIN_PLUS_NUM, 4);
        }
        if (dayIndex == 2) {
            dealLeftTicketsBean = new NeedDealLeftTicketsNumBean(3, NeedDealLeftTicketsNumBean.MIN_PLUS_NUM, 3);
        }
        // The per-hour reduction is 5, 4 or 3 for today, tomorrow or the day after, counting the
        // current hour. Example: today at hour 9 gives 5 × (9 − 6 + 1) = 20, so 30 tickets become
        // 10.
        tempPlusValue = dealLeftTicketsBean.oneHoursPlusNum * (hour - dealLeftTicketsBean.startPlusHour + 1);
        butTicketCacheNum = butTicketCacheNum - tempPlusValue;
        int singlePlusValuePer = dealLeftTicketsBean.singleAddValue;
        // Adds the step back while one more step still stays below the floor, then one final step
        // if still below. Example: today at hour 8 with 12 tickets gives −3, which rises to 2 and
        // then 7, and a last step makes 12. The result lies between MIN_PLUS_NUM and MIN_PLUS_NUM
        // + step − 1.
        while ((butTicketCacheNum + singlePlusValuePer) < dealLeftTicketsBean.MIN_PLUS_NUM) {
            butTicketCacheNum = butTicketCacheNum + singlePlusValuePer;
        }
        if (butTicketCacheNum < dealLeftTicketsBean.MIN_PLUS_NUM) {
            butTicketCacheNum = singlePlusValuePer + butTicketCacheNum;
        }
        return butTicketCacheNum;
    }

    /**
     * Per-day parameters for dealLeftTicketsShow; a new instance is created on each call that
     * passes the checks.
     */
    public static class NeedDealLeftTicketsNumBean {
        public int oneHoursPlusNum;//每小时的减少数目
        public int plusMinValue;//增加的最小值
        public int singleAddValue;//每次增加的数目
        /**
         * Static and not final, so a change affects every later call. Counts at or below this
         * value are left untouched, and reduced counts are lifted back to at least this value.
         */
        public static int MIN_PLUS_NUM = 10;
        /**
         * Earliest hour at which reductions apply. At this hour, one hour's worth is already
         * subtracted, since the factor is hour − startPlusHour + 1.
         */
        public static int startPlusHour = 6;

        public NeedDealLeftTicketsNumBean(int oneHoursPlusNum, int plusMinValue, int singleAddValue) {
            this.oneHoursPlusNum = oneHoursPlusNum;
            this.plusMinValue = plusMinValue;
            this.singleAddValue = singleAddValue;
        }
    }

    /**
     * Maps five notification type codes to drawables. Any other code returns -1, which is not a
     * valid resource id, so callers must check before using it.
     */
    public static int getNotifyTypeImg(int type) {
        if (type == 3) return R.mipmap.img_notify_order;
        else if (type == 0) return R.mipmap.img_notify_line;
        else if (type == 2) return R.mipmap.img_notify_activity;
        else if (type == 1) return R.mipmap.img_notify_update;
        else if (type == 7) return R.mipmap.img_business_notify;
        else return -1;
    }

    /**
     * 处理地图filter开始结束的内容
     *
     * @param start
     * @param end
     * @return
     */
    public static String getOnOffViewContent(boolean start, boolean end) {
        // Picks the prompt from which of the start and end stops are set; with both set, it offers
        // to view them.
        String s;
        if (!start && !end)
            s = "点击选择上下车站点";
        else if (!start)
            s = "点击选择上车站点";
        else if (!end)
            s = "点击选择下车站点";
        else
            s = "查看上下车站点";
        return s;
    }

    public static String getPayType(int type) {
        // Codes 1 and 3 share one label, 2 and 5 each have their own, and anything else is
        // "unknown". The initial value is always overwritten.
        String name = "微信支付";
        if (type == 1) {
            name = "微信支付";
        } else if (type == 2) {
            name = "支付宝支付";
        } else if (type == 3) {
            name = "微信支付";
        } else if (type == 5) {
            name = "企业支付";
        } else {
            name = "未知";
        }
        return name;
    }

}
