/*
 * Backs a 42-cell, six-week month grid. Each position maps to a zero-padded "yyyy-MM-dd" date that
 * covers trailing days of the previous month, the whole target month and leading days of the next.
 * A constructor resolves the target year and month and calls getCalendar, which fills the date
 * arrays through getweek and formatDayByCalendar. getView then renders each cell, and setDate
 * colours its background according to flag, using the selectDate map and, for the order-detail
 * mode, the map built by setMyOrderCalendarList. Both maps must be supplied before the grid is
 * drawn for the modes that read them.
 */
package com.galnero.ui.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.MyOrderCalendarInfo;
import com.galnero.entity.MyOrderDetailInfo;
import com.galnero.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false; // 是否为闰年
    private int daysOfMonth = 0; // 某月的天数
    /**
     * Taken from sc.getWeekdayOfMonth and used by getweek as the number of leading cells filled
     * with days of the previous month.
     */
    private int dayOfWeek = 0; // 具体某一天是星期几
    private int lastDaysOfMonth = 0; // 上一个月的总天数
    private Context context;
    /**
     * After getweek runs, this field refers to the same array as dayByCaledndar, so both hold the
     * padded date strings.
     */
    private String[] dayNumber = new String[7 * 6]; // 一个gridview中的日期存入此数组中
    /**
     * Holds one "yyyy-MM-dd" string per grid position, and setDate uses these strings as lookup
     * keys into selectDate and myOrderMap.
     */
    private String[] dayByCaledndar = new String[7 * 6]; // 一个gridview中的日期存入此数组中
    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;

    private Drawable drawable = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    /**
     * No zero padding is used here, so sys_month and sys_day come out as, say, "3" and "7". These
     * can match String.valueOf of the int month and day in getweek.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by getweek to the grid index of today's date when today falls in the displayed month.
     */
    private int currentFlag = -1; // 用于标记当天
    private int[] schDateTagFlag = null; // 存储当月所有的日程日期

    private String showYear = ""; // 用于在头部显示的年份
    private String showMonth = ""; // 用于在头部显示的月份

    private String animalsYear = "";
    private String leapMonth = ""; // 闰哪一个月
    private String cyclical = ""; // 天干地支

    private String sysDate = ""; // 当期日期 yyyy-M-d
    private String sys_year = ""; // 当期年份yyyy
    private String sys_month = ""; // 当前月份 M
    private String sys_day = ""; // 当前日期 d

    private CalendarSelectBean calendarSelectBean;

    private Intent mainIntent;

    /**
     * Keyed by zero-padded "yyyy-MM-dd" dates. The order-detail, refund and refund-no-click modes
     * read it without a null check.
     */
    private Map<String, CalendarSelectBean> selectDate;
    private Map<String, MyOrderCalendarInfo> myOrderMap;
    private final int MY_ORDER_DETAIL_FLAG = 1;
    private final int LINE_DETAIL_FLAG = 0;
    private final int REFUND_TICKET_FLAG = 2;
    private final int REFUND_TICKET_NO_CLICK_FLAG= 4;

    /**
     * Selects the colouring rules in setDate: 0 for line detail, 1 for order detail, 2 for refund
     * and 4 for refund without clicks. Any other value leaves the background untouched.
     */
    private int flag = LINE_DETAIL_FLAG;

    public void setSelectDate(Map<String, CalendarSelectBean> selectDate) {
        this.selectDate = selectDate;

    }

    /**
     * Replaces the order map on each call, keyed by order.date. A duplicate date keeps the later
     * entry. setDate looks entries up with zero-padded "yyyy-MM-dd" keys, so order.date must use
     * that form to match.
     */
    public void setMyOrderCalendarList(List<MyOrderDetailInfo.MyOrderSchedule> orders) {
        myOrderMap = new HashMap<>();
        for (int i = 0; i< orders.size();i++){
            MyOrderDetailInfo.MyOrderSchedule order= orders.get(i);
            MyOrderCalendarInfo myOrderCalendarInfo = new MyOrderCalendarInfo();
            myOrderCalendarInfo.setDate(order.date);
            myOrderCalendarInfo.setTotalSeat(order.totalSeat);
            myOrderCalendarInfo.setValidSear(order.validSeat);
            myOrderCalendarInfo.setType(order.status);
            myOrderMap.put(order.date, myOrderCalendarInfo);
        }
    }

    public Map<String, CalendarSelectBean> getSelectDate() {
        return selectDate;
    }

    /**
     * Calls the no-argument constructor first so the system date fields are ready. The target
     * month is month_c shifted by jumpMonth, and the year is recomputed from year_c and the month
     * total.
     */
    public CalendarAdapter(Context context, int jumpMonth, int jumpYear,
                           int year_c, int month_c, int day_c,int flag) {
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        this.flag = flag;
        mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        // For positive totals, a multiple of 12 maps to December of the earlier year. With year_c
        // 2020, month 1 and jump 11, the total is 12, giving 2020 and 12. A total of 14 gives 2021
        // and 2.
        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            // For totals of zero or less, the year steps back one plus the whole years. From 2020,
            // month 1 and jump -13, the total is -12, giving year 2018 and month -12 % 12 + 12 =
            // 12, so December 2018.
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {
            }
        }

        currentYear = String.valueOf(stepYear); // 得到当前的年份
        currentMonth = String.valueOf(stepMonth); // 得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
        currentDay = String.valueOf(day_c); // 得到当前日期是哪天

        // getCalendar must run after sc and lc are created, because it uses both.
        getCalendar(Integer.parseInt(currentYear),
                Integer.parseInt(currentMonth));

    }

    /**
     * Captures today's date once, so a grid kept open past midnight keeps marking the old day.
     */
    public CalendarAdapter() {
        sysDate = sdf.format(new Date()); // 当期日期
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];

    }

    /**
     * Shows the given month directly with no month arithmetic. Its flag stays LINE_DETAIL_FLAG.
     */
    public CalendarAdapter(Context context, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        currentYear = String.valueOf(year_c); // 得到当前的年份
        currentMonth = String.valueOf(month_c); // 得到本月
        currentDay = String.valueOf(day_c); // 得到当前日期是哪天

        getCalendar(Integer.parseInt(currentYear),
                Integer.parseInt(currentMonth));

    }

    @Override
    public int getCount() {
        // Always 42, six rows of seven days, whatever the month's length.
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell view keeps any visibility and background from its previous position
        // unless setDate overwrites them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.calendar_item, null);
        }
        TextView tvText = (TextView) convertView.findViewById(R.id.tvtext);
        TextView tvHasMore = (TextView) convertView.findViewById(R.id.tvHasMore);
        View llCalendar = convertView.findViewById(R.id.llCalendar);

        // The entry is a padded "yyyy-MM-dd" date, so index 2 is the day. One leading zero is
        // stripped, turning "05" into "5".
        String d = dayNumber[position].split("-")[2]; // 获取当前这个GirdView中的日期数
        if (d.startsWith("0")) {
            d = d.substring(1, d.length());
        }

        // The day number is drawn in normal style at 1.2 times the view's text size.
        SpannableString sp = new SpannableString(d);
        sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, d.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(sp);
        tvText.setTextColor(Color.rgb(170, 170, 170));
        tvHasMore.setTextColor(Color.rgb(170, 170, 170));

        // This permanently pads the currentMonth field, turning "3" into "03", and it is not used
        // for the comparison below.
        if (currentMonth.length() == 1) {
            currentMonth = "0" + currentMonth;
        }
        
        int bottomTextLength = sp.toString().length();
        String lunarText = "";
        // Holds the padded date for this position, which is split below into the year, month and
        // day key parts for setDate.
        lunarText = dayByCaledndar[position];

        // 获取当前天所在的月份

        String month = (dayNumber[position].split("-")[0] + "-" + dayNumber[position].split("-")[1]);
        // Built from the displayed month, so showYear "2020" and showMonth "3" give "2020-03".
        // Cells whose "yyyy-MM" prefix matches it get black text, and the neighbouring months'
        // days are drawn grey.
        String currentDateStr = getShowYear() + "-" + (getShowMonth().length() < 2 ? "0" + getShowMonth() : getShowMonth());
        if (month.equals(currentDateStr)) {
            tvText.setTextColor(Color.BLACK);
            tvHasMore.setTextColor(Color.BLACK);
        } else {
            tvText.setTextColor(0xff7c7c7c);
            tvHasMore.setTextColor(0xff7c7c7c);
        }

        setDate(position, convertView, tvHasMore,llCalendar,lunarText.split("-")[0],lunarText.split("-")[1],lunarText.split("-")[2]);

        return convertView;
    }

    /**
     * Rebuilds the "yyyy-MM-dd" key from the parts, then colours llCalendar by flag. Within a
     * branch, later background calls override earlier ones.
     */
    private void setDate(int position, View convertView, TextView tvHasMore, View llCalendar, String year, String month, String day) {
        if (flag == LINE_DETAIL_FLAG) {/* 获取所有数据 给当前position所有数据 */
            // With selectDate null in line-detail mode, the cell's background and seat text are
            // left as they were.
            if (selectDate != null) {
                if (selectDate.containsKey(year + "-" + month + "-" + day)) {
                    calendarSelectBean = selectDate.get(year + "-" + month + "-" + day);
                    tvHasMore.setText("余" + calendarSelectBean.getValidSeat());

                    // Clickable days show the remaining seats. A selected day gets the highlight
                    // colour, and otherwise the button drawable is used, replaced by the buy
                    // drawable for type "4", whose seat text is hidden when no seats remain.
                    if (calendarSelectBean.isCanClick()) { //是否可点击
                        if (calendarSelectBean.isSelect()) { //是否选中  当前选中 否则的话 比较状态
                            llCalendar.setBackgroundColor(Color.rgb(255, 217, 65));
                        } else {
                            llCalendar.setBackgroundResource(R.drawable.calendar_item_button);
                            if (calendarSelectBean.getType().equals("4")) {
                                if (calendarSelectBean.getValidSeat().equals("0")) {
                                    tvHasMore.setVisibility(View.GONE);
                                }
                                llCalendar.setBackgroundResource(R.drawable.calendar_buy_item_button);
                            }
                        }
                    } else {//不能点击无已售完就s是背景视灰色
                        // Unclickable days hide the seat text and turn grey. Type "3", marked sold
                        // out, switches to the pink background instead.
                        tvHasMore.setVisibility(View.GONE);
                        llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                        if (calendarSelectBean.getType().equals("2")) { //未开放
                            llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                        } else if (calendarSelectBean.getType().equals("3")) { //售完
                            tvHasMore.setVisibility(View.GONE);
                            llCalendar.setBackgroundColor(Color.rgb(255, 183, 183));
                        }
                    }
                } else { //不存在于当前map 中修改背景颜色
                    tvHasMore.setVisibility(View.GONE);
                    llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                }
            }
        } else if (flag == MY_ORDER_DETAIL_FLAG) {
            // The seat text is made invisible but keeps its space, so the cell's layout does not
            // shift.
            tvHasMore.setVisibility(View.INVISIBLE);
            // Attaching a listener makes the cell view itself clickable, so taps are handled by it
            // rather than by the grid's item-click handling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The first pass turns the cell grey unless the date is an order of a type other than
            // "2" and is also present in selectDate, which gives the highlight colour.
            if (myOrderMap != null) {
                if (myOrderMap.containsKey(year + "-" + month + "-" + day)) {
                    if (!myOrderMap.get(year + "-" + month + "-" + day).type.equals("2")) {
                        if (selectDate != null) {
                            if (selectDate.containsKey(year + "-" + month + "-" + day)) {
                                llCalendar.setBackgroundColor(Color.rgb(255, 217, 65));
                            } else {
                                llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                            }
                        } else {
                            llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                        }
                    } else {
                        llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                    }
                } else {
                    llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
                }
            } else {
                llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
            }

            // selectDate must be non-null in this mode, because it is read here without a check.
            // For dates in it, this pass overrides the first: current status "2" or "0" gives the
            // highlight, and any other status gives blue.
            if (selectDate.containsKey(year + "-" + month + "-" + day)) {//有点击的 去掉点击色和选中色 换成邻边颜色
                if (selectDate.get(year + "-" + month + "-" + day).getCurrentStatus().equals("2")
                        || selectDate.get(year + "-" + month + "-" + day).getCurrentStatus().equals("0")) { //可购买
                    llCalendar.setBackgroundColor(Color.rgb(255, 217, 65));
                } else { //已购买
                    llCalendar.setBackgroundColor(Color.rgb(164, 184, 233));
                }
                // Checked last so that the refund colour wins over both passes above.
                if (selectDate.get(year + "-" + month + "-" + day).isRefund()) { //退款的背景颜色
                    llCalendar.setBackgroundColor(context.getResources().getColor(R.color.color_main));
                }
            }

        } else if (flag == REFUND_TICKET_FLAG) {
            // In refund mode, dates in selectDate are highlighted when selected and blue
            // otherwise, refunded dates always take the main colour, and dates absent from
            // selectDate turn grey.
            tvHasMore.setVisibility(View.INVISIBLE);
            //等于退票时的数据处理
            if (selectDate.containsKey(year + "-" + month + "-" + day)) {
                if (selectDate.get(year + "-" + month + "-" + day).isSelect()) {
                    llCalendar.setBackgroundColor(Color.rgb(255, 217, 65));
                } else {
                    llCalendar.setBackgroundColor(Color.rgb(164, 184, 233));
                }

                if (selectDate.get(year + "-" + month + "-" + day).isRefund()) { //退款的背景颜色
                    llCalendar.setBackgroundColor(context.getResources().getColor(R.color.color_main));
                }
            } else {
                llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
            }

        } else if (flag == REFUND_TICKET_NO_CLICK_FLAG) {
            // Like refund mode but without selection. Known dates are blue, only the sub-order
            // currently being refunded is highlighted, and absent dates are grey.
            tvHasMore.setVisibility(View.INVISIBLE);
            //等于退票时的数据处理  不可选中 点击
            if (selectDate.containsKey(year + "-" + month + "-" + day)) {
                llCalendar.setBackgroundColor(Color.rgb(164, 184, 233));

                if (selectDate.get(year + "-" + month + "-" + day).isCurrentRefundSubOrder()) {
                    llCalendar.setBackgroundColor(Color.rgb(255, 217, 65));
                }
            } else {
                llCalendar.setBackgroundColor(Color.rgb(231, 231, 231));
            }

        }

    }

    /**
     * Recomputes the month facts and rebuilds both 42-entry arrays, so call it again whenever the
     * displayed month changes.
     */
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        // Uses the target year's leap flag for the previous month's length as well.
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数

        getweek(year, month);
    }

    // 将一个月中的每一天得值添加入数组dayNuber中
    private void getweek(int year, int month) {
        // The day counter for next-month cells, starting at 1 after the target month ends.
        int j = 1;
        for (int i = 0; i < dayNumber.length; i++) {
            String lunarDay = "";
            // 这一个月同时也要显示上个月与下个月的部分天数 一个月的天数 <=
            if (i < dayOfWeek) {
                // 得到上个月的日期 lastDaysOfMonth为上个月的天数 ，dayOfWeek为当月一号是星期几，i为上面的方块的位置
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                // Leading cells count up to the previous month's last day. With dayOfWeek 3 and a
                // 30-day previous month, temp is 28 and cells 0 to 2 show 28, 29 and 30.
                lunarDay = lc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "." + lunarDay;
                // January's leading days are given December of the previous year in the stored
                // date.
                formatDayByCalendar(i, month - 1 == 0 ? (year - 1) + "" : year + "", month - 1 == 0 ? "12" : (month - 1)
                        + "", (temp + i) + "");
            } else if (i < daysOfMonth + dayOfWeek) {
                // 这里是正常的  算当月数据的
                String day = String.valueOf(i - dayOfWeek + 1); // 得到的当月第几天  i为容器里的位置
                // Cells dayOfWeek through dayOfWeek + daysOfMonth - 1 hold days 1 to daysOfMonth
                // of the target month.
                lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1, false);
                dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;

                formatDayByCalendar(i, year + "", (month) + "", (i - dayOfWeek + 1) + "");

                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));

                // All three parts are unpadded strings, so today's cell is found by exact string
                // equality.
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {
                    // 标记当前日期
                    currentFlag = i;
                }
                // These values depend only on the year and are reset with the same value on each
                // current-month pass.
                setAnimalsYear(lc.animalsYear(year));
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                setCyclical(lc.cyclical(year));
            } else {
                // 剩下需要显示的为下一个月的前几天

                lunarDay = lc.getLunarDate(year, month + 1, j, false);
                // Trailing cells fill the rest of the 42 with next-month days 1, 2 and so on.
                dayNumber[i] = (j) + "." + lunarDay;

                // December's trailing days roll over to "01" of the next year.
                formatDayByCalendar(i, month + 1 == 13 ? (year + 1) + "" : year + "", month + 1 == 13 ? "01" : (month + 1)
                        + "", (j) + "");


                j++;
            }
        }
        // The day value written into dayNumber at each index is overwritten by formatDayByCalendar
        // at the same index, so both fields end up holding padded dates, even on later calls when
        // they already share one array.
        dayNumber = dayByCaledndar;
    }

    /**
     * 根据日期构造出yyyy-MM-dd类型的日期
     */
    private void formatDayByCalendar(int i, String year, String month, String day) {
        // Pads single digits, so year 2020, month "3" and day "7" become "2020-03-07".
        month = month.length() < 2 ? "0" + month : month;
        day = day.length() < 2 ? "0" + day : day;
        String date = year + "-" + month + "-" + day;
        dayByCaledndar[i] = date;
    }

    /**
     * 点击每一个item时返回item中的日期
     */
    public String getDateByClickItem(int position) {
        // Returns the padded "yyyy-MM-dd" date at that grid index.
        return dayNumber[position];
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     */
    public int getStartPositon() {
        // This is seven more than the first-day index used in getweek. With dayOfWeek 3 it returns
        // 10.
        return dayOfWeek + 7;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     */
    public int getEndPosition() {
        // With dayOfWeek 3 and a 31-day month, this gives 3 + 31 + 7 - 1 = 40.
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getCyclical() {
        return cyclical;
    }

    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

    public String getDayByCalendar(int position) {
        return dayByCaledndar[position];
    }

    /**
     * Returns the adapter's own array rather than a copy, so writes by the caller change what the
     * grid renders.
     */
    public String[] getDayByCalendarStrs() {
        return dayByCaledndar;
    }

    public void matchScheduleDate(int year, int month, int day) {
    }
}
