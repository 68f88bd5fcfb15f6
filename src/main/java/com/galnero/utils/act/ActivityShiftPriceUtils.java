/*
 * Looks up special shift fares in one shared price list and turns them into display strings, a
 * styled TextView or a summed amount. Every method reads the static activityShiftPriceBean. Until
 * that field holds a non-empty shiftPriceList, the price lookups return their default,
 * showActivityPrice returns false and the date sum uses defaultPrice for each date.
 * getCurrentListShiftPrice matches a shift by id only, while getCurrentShiftSelectPrice also needs
 * an exact date. getCurrentListShiftPrice_Hh builds on getCurrentListShiftPrice to style a
 * TextView. Every method is static, so none of them needs getInstance.
 */
package com.galnero.utils.act;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.galnero.entity.ActivityShiftPriceBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.StringUtil;

public class ActivityShiftPriceUtils {
    /**
     * Shared price data read by all lookups below; null, or a null or empty shiftPriceList, means
     * no shift has a special price.
     */
    public static ActivityShiftPriceBean.DataDTO activityShiftPriceBean;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile ActivityShiftPriceUtils instance;

    private ActivityShiftPriceUtils() {
        // 私有构造方法
    }

    public static ActivityShiftPriceUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityShiftPriceUtils.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new ActivityShiftPriceUtils();
                }
            }
        }
        return instance;
    }

    //获取当前展示的班次特价对应的价格信息
    public static String getCurrentListShiftPrice(String shiftId,String defaultShiftPrice) {
        //返回默认的价格
        if (Apputils.isEmpty(defaultShiftPrice)) defaultShiftPrice = "";
        //班次id是空，返回默认价格
        if (Apputils.isEmpty(shiftId)) return defaultShiftPrice;
        //班次特价数据是空，返回默认价格
        if (activityShiftPriceBean==null) return defaultShiftPrice;
        //数组班次特价数据是空，返回默认价格
        if (activityShiftPriceBean.shiftPriceList == null||activityShiftPriceBean.shiftPriceList.size() == 0) return defaultShiftPrice;

        // The first entry wins if its trimmed shiftId equals the untrimmed shiftId argument and
        // its date is non-empty. The date value itself is not compared, so when a shift has
        // several dates the entry listed first is shown.
        for (int i = 0; i< activityShiftPriceBean.shiftPriceList.size(); i++) {
            ActivityShiftPriceBean.DataDTO.ShiftPriceListDTO item =
                    activityShiftPriceBean.shiftPriceList.get(i);
            if (!Apputils.isEmpty(item.shiftId) && !Apputils.isEmpty(item.date) && item.shiftId.trim().equals(shiftId) ) {
                Log.e("getCurrentShiftPrice: ","展示活动价格="+item.price);
                // The raw entry price goes through StringUtil.getFormatCentPriceDealZeroYuan,
                // while the default price is returned unformatted.
                return StringUtil.getFormatCentPriceDealZeroYuan(item.price);
            }
        }
        return defaultShiftPrice;
    }

    /**
     * 班次列表筛选出来的衣服班次，金额相关
     * @param tv_shift_price       字段价格控件
     * @param shiftId             班次id
     * @param defaultShiftPrice   班次原价
     * @param shiftDiscountType   班次票种类型
     * @param fontColor            价格展示字体颜色
     */
    public static void getCurrentListShiftPrice_Hh(TextView tv_shift_price, String shiftId, String defaultShiftPrice, String shiftDiscountType,String fontColor){
        //获取展示特价，没有返回原价
        String showPrice = getCurrentListShiftPrice(shiftId,defaultShiftPrice);
        String preText = "";
        //提前购
        boolean isTicket_1= !Apputils.isEmpty(shiftDiscountType)&&shiftDiscountType.equals("45");
        // Only when shiftDiscountType is exactly "45" is a fixed "￥49" prefix added; the prefix
        // does not depend on showPrice.
        if(isTicket_1)preText = "￥49";
        // For type "45" and showPrice "39" this gives "￥49￥39" (length 6); otherwise it is just
        // "￥39".
        String ticketPrice = preText+"￥"+showPrice;

        SpannableString spannableString = new SpannableString(ticketPrice);
        if(isTicket_1){
            //开始位置，包括该位置
            int StartIndex = 0;
            //结束位置，不包括该位置
            int EndIndex = new String(preText).length();
            // Indices 0 to 3, the prefix, get strikethrough, grey and 12; the true flag of
            // AbsoluteSizeSpan makes the sizes dp.
            spannableString.setSpan(new StrikethroughSpan(), StartIndex, EndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), StartIndex, EndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色为灰色

            spannableString.setSpan(new AbsoluteSizeSpan(12, true), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Starting one past the prefix leaves the second "￥" unstyled, so in "￥49￥39" only
            // indices 4 to 6, the digits, become bold, fontColor and 17dp.
            StartIndex = EndIndex+1;
            EndIndex = ticketPrice.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体为粗体
            // Color.parseColor throws IllegalArgumentException for a fontColor string it cannot
            // parse, so callers pass a value such as "#FF3300".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色为传入颜色
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            //开始位置，包括该位置
            int StartIndex = 0;
            //结束位置，不包括该位置
            int EndIndex = ticketPrice.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体为粗体
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色为传入颜色
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), StartIndex, EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_shift_price.setText(spannableString);
        tv_shift_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * 获取当前展示的班次特价对应的价格信息,给选择乘车人和购票页面用，返回对应日期的价格
     * @param shiftId           班次id
     * @param shitfDate         班次日期
     * @param defaultShiftPrice 班次原价
     * @return 对应日期的活动价格，没有返回原价
     */
    public static String getCurrentShiftSelectPrice(String shiftId,String shitfDate,String defaultShiftPrice) {
        //返回默认的价格
        if (Apputils.isEmpty(defaultShiftPrice)) defaultShiftPrice = "";
        //班次id是空，返回默认价格
        if (Apputils.isEmpty(shiftId)) return defaultShiftPrice;
        //班次特价数据是空，返回默认价格
        if (activityShiftPriceBean==null) return defaultShiftPrice;
        //数组班次特价数据是空，返回默认价格
        if (activityShiftPriceBean.shiftPriceList == null||activityShiftPriceBean.shiftPriceList.size() == 0) return defaultShiftPrice;

        // Ids are matched as in getCurrentListShiftPrice, but an entry only counts when its date
        // equals shitfDate exactly; a matching id with another date keeps the scan going.
        // shitfDate is dereferenced once an id matches, so it must be non-null then.
        for (int i = 0; i< activityShiftPriceBean.shiftPriceList.size(); i++) {
            ActivityShiftPriceBean.DataDTO.ShiftPriceListDTO item =
                    activityShiftPriceBean.shiftPriceList.get(i);
            if (!Apputils.isEmpty(item.shiftId) && !Apputils.isEmpty(item.date) && item.shiftId.trim().equals(shiftId)) {
               if(shitfDate.equals(item.date)){
                   Log.e("getCurrentShiftPrice: ","展示活动价格="+item.price);
                   return StringUtil.getFormatCentPriceDealZeroYuan(item.price);
               }
            }
        }
        return defaultShiftPrice;
    }


    //查询班次是否有活动价格数据
    public static boolean showActivityPrice(String shiftId) {
        //班次id是空
        if (Apputils.isEmpty(shiftId)) return false;
        //班次特价数据是空
        if (activityShiftPriceBean==null) return false;
        //数组班次特价数据是空
        if (activityShiftPriceBean.shiftPriceList == null||activityShiftPriceBean.shiftPriceList.size() == 0) return false;

        // Only the id is checked here, not the date. So this can be true while
        // getCurrentListShiftPrice still returns the default, when every matching entry has an
        // empty date.
        for (int i = 0; i< activityShiftPriceBean.shiftPriceList.size(); i++) {
            ActivityShiftPriceBean.DataDTO.ShiftPriceListDTO item = activityShiftPriceBean.shiftPriceList.get(i);
            if (!Apputils.isEmpty(item.shiftId) && item.shiftId.trim().equals(shiftId))  return true;
        }
        return false;
    }

    //计算选择日期总金额
    public static double calActivitySelectDateMoney(String shitID,String[] dateDatas,double defaultPrice) {
        //选择的各日期对应金额之和
        double sumPrice = 0;
        //根据规则算法是：先匹配该班次与日期，然后再看根据先日期，查看该时候特殊活动价，如果没有直接取对应班次默认价格

        ActivityShiftPriceBean.DataDTO.ShiftPriceListDTO activityShiftPriceListDTO=null;

        // Empty date strings are skipped and add nothing. A null bean or list makes the inner loop
        // run zero times, so each date falls back to defaultPrice.
        for(int j = 0; j < dateDatas.length; j++){
            if(!Apputils.isEmpty(dateDatas[j])){
                // Reset for each date so that a match found for an earlier date is not reused.
                activityShiftPriceListDTO = null;
                // The entry for this shift on this date is used, if any. shitID is compared untrimmed.
                for(int i = 0; ActivityShiftPriceUtils.activityShiftPriceBean != null && ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList != null && i< ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList.size(); i++){
                    if(ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList.get(i).shiftId.equals(shitID)&&dateDatas[j].equals(ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList.get(i).date)){
                        activityShiftPriceListDTO
                                = ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList.get(i);
                        break;
                    }
                }
                // Example: dates {A, "", B}, with an entry only for A, pass A's entry price and
                // then defaultPrice to Apputils.plusOrAdd. Each call pairs the value with the
                // running sum as strings.
                if(activityShiftPriceListDTO!=null){
                    //该日期具有特殊活动
                    sumPrice
                            = Apputils.plusOrAdd(String.valueOf(sumPrice), String.valueOf(activityShiftPriceListDTO.price),true);
                }else {
                    //不具有特殊活动，直接取默认班次原价
                    sumPrice
                            = Apputils.plusOrAdd(String.valueOf(sumPrice), String.valueOf(defaultPrice),true);
                }
            }
        }
        return sumPrice;
    }
}
