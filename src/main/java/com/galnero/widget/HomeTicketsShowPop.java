/*
 * Shows a full-screen popup for the single ticket whose departure is closest to server time, and
 * lets the rider check in either by sliding a control or by showing a QR code that keeps
 * refreshing. showPop filters entries through saveSchedualData, keeps the nearest one, builds a
 * ViewPager page for it and shows the window; MyPagerAdapter fills that page and wires the mode
 * buttons. A slide on the shared right_scrollview calls checkTicket, whose success goes through
 * refreshIsCheck to ticketCode, which then polls once a minute via updateSignContent on the shared
 * handler. setImageZxing redraws the QR code every five seconds and pushes it to the enlarged view
 * held in the static picShowPop fields. dismissPop needs showPop to have created the window and
 * clears pending handler work.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.TicketCodeBean;
import com.galnero.entity.TicketCodeSign;
import com.galnero.entity.TicketTodayBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.pop.PicShowPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.face.FaceHomeActivity;
import com.selrivex.passenger.qrcode.qr.utils.QRUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeTicketsShowPop {
    /**
     * Holds the context weakly so the popup does not keep the screen alive; showPop and the
     * dimming methods cast it to Activity, so callers must pass an Activity.
     */
    private WeakReference<Context> weakReference;//弱引用
    /**
     * Index of the selected page; onPageSelected updates it and the slide callback reads it to
     * pick the entry for checkTicket.
     */
    private int currentIndex = 0;
    private MyPopViewpage viewPager; //ViewPager
    /**
     * One inflated item view per kept entry, in the same order as list; ticketCode and
     * refreshIsCheck look up views here by position.
     */
    private List<View> listView; //Tab页面list
    private MyPagerAdapter myPagerAdapter;
    private PopupWindow popWindow;
    private View popView;
    private ClickBack clickBack;
    /**
     * Guards checkTicket against duplicate requests: set when a request starts, cleared on
     * failure, error or page change, and left true after a success.
     */
    private boolean hasApi = false;
    /**
     * Delay in milliseconds before the next hot-word request; first derived from the server
     * timestamp, then fixed at 60000.
     */
    private int UpdateTime;
    /**
     * Slide-to-check control from the popup root, shared by all pages; its visibility follows the
     * selected entry's check status and mode.
     */
    private RightScrollView right_scrollview;
    /**
     * Makes the server-timestamp alignment run only on the first successful ticketCode response.
     */
    private boolean hasCalTime = false;
    /**
     * Main-thread handler that carries the hot-word polling; dismissPop removes everything posted
     * to it.
     */
    private Handler handler = new Handler();
    /**
     * Entries inside the 15-minute window; showPop reduces it to the single closest one, and
     * MyPagerAdapter is given this same list object.
     */
    private List<TicketTodayBean.DataDTO> list = new ArrayList<>();

    public HomeTicketsShowPop(Context context) {
        if (weakReference != null){
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<Context>(context);
    }

    //展示车票弹窗
    public PopupWindow showPop(List<TicketTodayBean.DataDTO> list, String todayStartTime, ClickBack clickBack) {
        // Order matters: saveSchedualData appends to this.list, then the closest entry is picked
        // and the list replaced with it, so one page is built. Returns null and shows nothing when
        // no entry falls in the window or the chosen one allows neither app nor QR check.
        this.clickBack = clickBack;
        saveSchedualData(list, todayStartTime);
        if (this.list.size() == 0) {
            return null;
        }
        //筛选出最接近的时间的
        long currentPaceTime = this.list.get(0).currentLeftTime;
        // Seeds the minimum with entry 0; with offsets 600000, 300000 and 720000 ms the loop ends
        // holding the second entry.
        TicketTodayBean.DataDTO tmpValidLineInfo = this.list.get(0);
        for (int i = 0; i < this.list.size(); i++) {
            // currentPaceTime tracks the smallest offset seen so far, so the kept entry is the one
            // closest to the server time. Ties go to the later index.
            if (i != 0 && this.list.get(i).currentLeftTime <= currentPaceTime) {
                tmpValidLineInfo = this.list.get(i);
                currentPaceTime = this.list.get(i).currentLeftTime;
            }
        }
        // Replaces the entries with the closest one alone, so page index 0 refers to it.
        this.list.clear();
        this.list.add(tmpValidLineInfo);
        if (this.list.size() == 0) {
            return null;
        }
        // A ticket that supports neither check mode has nothing to show, so no popup is created.
        if (this.list.size() == 1 && !this.list.get(0).canAppCheck && !this.list.get(0).canQrcodeCheck) {
            return null;
        }

        // If the context has been collected, no window is built and null is returned.
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            // Marks the host window secure so its contents, including the QR code, are kept out of
            // screenshots and non-secure displays; the dismiss path here resets only the window
            // alpha.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            popView = LayoutInflater.from(context).inflate(R.layout.pop_layout_home_ticket_show, null, false);
            // Tapping the background or the close icon both go through dismissPop, which also
            // cancels pending hot-word refreshes.
            popView.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            int validLineInfoSize = this.list.size();

            viewPager = (MyPopViewpage) popView.findViewById(R.id.vp);
            right_scrollview = popView.findViewById(R.id.right_scrollview);
            // 192 dp is converted to pixels before being passed to setLimit.
            right_scrollview.setLimit(DensityUtil.dip2px(192));
            // Hides the slide control when the entry is already checked (checkStatus 1); any other
            // status shows it.
            right_scrollview.setVisibility(this.list.get(0).checkStatus == 1 ? View.GONE : View.VISIBLE);
            // A completed slide validates the entry at currentIndex; checkTicket's hasApi flag
            // drops repeats until the request fails or the page changes.
            right_scrollview.setClickCallBack(new RightScrollView.ClickCallBack() {
                @Override
                public void sign_back() {
                    checkTicket(currentIndex, HomeTicketsShowPop.this.list.get(currentIndex));
                }
            });
            listView = new ArrayList<View>();
            //填充每个Tab页面数据
            for (int i = 0; i < validLineInfoSize; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_adapter, null, false);
                listView.add(view);
            }
            // umeng记录--------start
            UmengEventUp.objectUpEvent(context, "E-ticket", UserInfo.getMobile(), UserInfo.getUserId(),
                    UserInfo.getName(), Apputils.getVersionName(context));
            // umeng记录--------end
            //Pager的适配器
            myPagerAdapter = new MyPagerAdapter(listView, this.list);
            viewPager.setAdapter(myPagerAdapter);
            // Keeps all pages from being destroyed off screen, so the views in listView stay
            // attached for ticketCode and refreshIsCheck updates.
            viewPager.setOffscreenPageLimit(this.list.size());
            //页卡切换监听

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // arg2 is the pixel offset; zero means the pager rests exactly on page arg0,
                    // so the control is shown only then, for an unchecked entry not in QR mode,
                    // and hidden during any drag.
                    if (arg2 == 0) {
                        if (arg0 < HomeTicketsShowPop.this.list.size()) {
                            if (HomeTicketsShowPop.this.list.get(arg0).checkStatus == 0
                                    && !HomeTicketsShowPop.this.list.get(arg0).isZxing) {
                                right_scrollview.setVisibility(View.VISIBLE);
                            } else {
                                right_scrollview.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        right_scrollview.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    // A newly selected page gets a fresh check attempt, so the duplicate guard is
                    // reset here.
                    hasApi = false;
                    currentIndex = arg0;
                    if (arg0 < HomeTicketsShowPop.this.list.size()) {
                        if (HomeTicketsShowPop.this.list.get(arg0).checkStatus == 0
                                && !HomeTicketsShowPop.this.list.get(arg0).isZxing) {
                            right_scrollview.setVisibility(View.VISIBLE);
                        } else {
                            right_scrollview.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Full-screen window anchored at the top; focusable is passed as true here and then
            // turned off by setFocusable(false), while outside touches still dismiss it.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // On any dismissal, including outside touches, the dimmed activity is restored before
            // the caller's popIsDismiss runs.
            popWindow.setOnDismissListener(() -> {
                backNormalPopBg();
                if (this.clickBack != null) {
                    this.clickBack.popIsDismiss();
                }
            });
            // Dims the activity to 0.3 alpha after the window is shown; backNormalPopBg reverses
            // it on dismiss.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    //保存线路规定时间内的班次
    public void saveSchedualData(List<TicketTodayBean.DataDTO> validLineInfo, String todayStartTime) {
        // Keeps entries whose start lies within 15 minutes either side of server time and stores
        // each offset in currentLeftTime for showPop's closest-match pass; entries are appended,
        // and the passed objects are modified. Example: server time 08:00 with starts 08:10 and
        // 07:40 gives 600000 ms (kept) and 1200000 ms (dropped, not below 900000).
        long currentTime = TimeUtil.getServerDate(todayStartTime).getTime();
        long LEFT_TIME = 15 * 60 * 1000L;
        for (int i = 0; i < validLineInfo.size(); i++) {
            // Absolute difference, so early and late starts are treated alike.
            long currentPaceTime = Math.abs(TimeUtil.getServerDate(validLineInfo.get(i).startDate + " " + validLineInfo.get(i).startTime).getTime() - currentTime);
            if (currentPaceTime < LEFT_TIME) {
                //保存这个班次书
                validLineInfo.get(i).currentLeftTime = currentPaceTime;
                list.add(validLineInfo.get(i));
            }
        }
    }

    /**
     * 顶部POP 班次信息
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Adapter over the prebuilt page views; it counts pages from pageList and expects list to
         * match it in length and order.
         */
        private List<View> pageList;
        private List<TicketTodayBean.DataDTO> list;

        public MyPagerAdapter(List<View> listView, List<TicketTodayBean.DataDTO> list) {
            this.pageList = listView;
            this.list = list;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageList with its listeners and is re-added on
            // the next instantiateItem.
            container.removeView(pageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Fills the prebuilt view for position, wires its buttons and starts a QR refresh
            // loop, then adds it to the container. Each call starts another setImageZxing loop on
            // the same image view.
            View view = pageList.get(position);
            TicketTodayBean.DataDTO tmpValidLineInfo = list.get(position);

            TextView tvTime = view.findViewById(R.id.tvTime);
            // Shows the first five characters of startTime, so 08:30:00 becomes 08:30; startTime
            // must be at least five characters long.
            tvTime.setText(tmpValidLineInfo.startTime.substring(0, 5));
            TextView tvDate = view.findViewById(R.id.tvDate);

            Date today = new Date(TimeUtil.getServerTime());

            // Splits startDate on dashes and joins parts 1 and 2 with the 月 and 日 suffixes, so
            // startDate needs at least three dash-separated parts.
            String detestDate = (tmpValidLineInfo.startDate.split("-")[1] + "月" + tmpValidLineInfo.startDate.split("-")[2] + "日");

            // Suffix from the day difference: 0 gives 今天, 2 gives 2天前, -1 gives 明天, and -3 gives
            // 3天后.
            int between_days = TimeUtil.howManyDays(today, Apputils.formatTimeToDate(tmpValidLineInfo.startDate));
            if (between_days == 0) {
                detestDate += ("(今天)");
            } else if (between_days > 0) {
                detestDate += ("(" + between_days + "天前)");
            } else if (between_days < 0) {
                if (between_days == -1) {
                    detestDate += ("(明天)");
                } else {
                    detestDate += ("(" + Math.abs(between_days) + "天后)");
                }
            }
            tvDate.setText(detestDate);

            TextView tvLine = view.findViewById(R.id.tvLineCard);

            tvLine.setVisibility(View.VISIBLE);
            // Falls back to 正在排班 when no car number is set.
            tvLine.setText(!TextUtils.isEmpty(tmpValidLineInfo.carNo) ? tmpValidLineInfo.carNo : "正在排班");


            //无感
            LinearLayout ll_nosign_ticket = view.findViewById(R.id.ll_nosign_ticket);
            //二维码
            RelativeLayout ll_zxing_ticket = view.findViewById(R.id.ll_zxing_ticket);

            TextView tv_start = view.findViewById(R.id.tv_start);
            TextView tv_end = view.findViewById(R.id.tv_end);
            tv_start.setText(tmpValidLineInfo.onSiteName);
            tv_end.setText(tmpValidLineInfo.offSiteName);

            TextView tv_ticket = view.findViewById(R.id.tv_ticket);
            // Each mode button appears only when its check type is allowed.
            tv_ticket.setVisibility(tmpValidLineInfo.canAppCheck ? View.VISIBLE : View.GONE);
            //二维码
            TextView tv_zxing_ticket = view.findViewById(R.id.tv_zxing_ticket);
            tv_zxing_ticket.setVisibility(tmpValidLineInfo.canQrcodeCheck ? View.VISIBLE : View.GONE);
            MySurfaceView surfaceView = view.findViewById(R.id.surfaceView);

            // Without app check the page opens straight into QR mode: the slide control and app
            // panel are hidden, and isZxing is set so the page listeners keep the control hidden.
            if (!tmpValidLineInfo.canAppCheck) {
                right_scrollview.setVisibility(View.GONE);
                ll_nosign_ticket.setVisibility(View.GONE);
                ll_zxing_ticket.setVisibility(View.VISIBLE);
                tmpValidLineInfo.setIsZxing(true);
                tv_zxing_ticket.setTextColor(Color.parseColor("#ffffff"));
                tv_zxing_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_00c483));
                tv_ticket.setTextColor(Color.parseColor("#64E183"));
                tv_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_d7fbe4));
            }

            LinearLayout ll_tickets_layout = view.findViewById(R.id.ll_tickets_layout);
            // INVISIBLE rather than GONE keeps the button row's space when neither mode is
            // allowed.
            ll_tickets_layout.setVisibility((!tmpValidLineInfo.canAppCheck && !tmpValidLineInfo.canQrcodeCheck) ? View.INVISIBLE : View.VISIBLE);

            TextView tv_ticket_content = view.findViewById(R.id.tv_ticket_content);
            // The prompt is visible only for status 0.
            tv_ticket_content.setVisibility(tmpValidLineInfo.checkStatus == 0 ? View.VISIBLE : View.GONE);
            tv_ticket_content.setText(tmpValidLineInfo.checkStatus == 1 ? "验票成功，快去乘车" : "滑动按钮 开始验票");

            RelativeLayout ll_sign_layout = view.findViewById(R.id.ll_sign_layout);
            ll_sign_layout.setVisibility(tmpValidLineInfo.checkStatus == 1 ? View.VISIBLE : View.GONE);

            // An already-checked entry starts hot-word polling at once; because one entry is kept,
            // currentIndex and position are both 0 here.
            if (tmpValidLineInfo.checkStatus == 1) {
                ticketCode(currentIndex, list.get(currentIndex));
            }
            // Slide control inside the page layout, separate from the shared right_scrollview
            // field; the app-mode handler toggles both together.
            RightScrollView rightScrollview = view.findViewById(R.id.right_scrollview);
            //已经验票成功
            rightScrollview.setVisibility(list.get(position).checkStatus == 1 ? View.GONE : View.VISIBLE);

            DoubleClickListener doubleClickListener;
            //无感事件
            tv_ticket.setOnClickListener(doubleClickListener = new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // umeng记录--------start
                    UmengEventUp.objectUpEvent(weakReference.get(), "E-ticket", UserInfo.getMobile(), UserInfo.getUserId(),
                            UserInfo.getName(), Apputils.getVersionName(weakReference.get()));
                    // umeng记录--------end

                    ll_zxing_ticket.setVisibility(View.GONE);
                    // Switching to app mode shows the app panel, shows both slide controls unless
                    // the entry is checked, clears isZxing and restarts the surface view.
                    ll_nosign_ticket.setVisibility(View.VISIBLE);

                    right_scrollview.setVisibility(tmpValidLineInfo.checkStatus == 0 ? View.VISIBLE : View.GONE);
                    rightScrollview.setVisibility(tmpValidLineInfo.checkStatus == 0 ? View.VISIBLE : View.GONE);
                    tmpValidLineInfo.setIsZxing(false);
                    tv_ticket.setTextColor(Color.parseColor("#ffffff"));
                    tv_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_00c483));
                    tv_zxing_ticket.setTextColor(Color.parseColor("#64E183"));
                    tv_zxing_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_d7fbe4));

                    surfaceView.setRunning(true);
                    surfaceView.setVisibility(View.VISIBLE);
                }
            });
            //二维码事件
            tv_zxing_ticket.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    //--------------------------------umeng记录--------start
                    UmengEventUp.objectUpEvent(weakReference.get(), "QR_code", UserInfo.getMobile(), UserInfo.getUserId(),
                            UserInfo.getName(), Apputils.getVersionName(weakReference.get()));
                    //--------------------------------umeng记录--------end

                    right_scrollview.setVisibility(View.GONE);
                    // Switching to QR mode hides the slide control and pauses the surface view;
                    // isZxing keeps the page listeners from showing the control again.
                    ll_nosign_ticket.setVisibility(View.GONE);
                    ll_zxing_ticket.setVisibility(View.VISIBLE);
                    tmpValidLineInfo.setIsZxing(true);
                    tv_zxing_ticket.setTextColor(Color.parseColor("#ffffff"));
                    tv_zxing_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_00c483));
                    tv_ticket.setTextColor(Color.parseColor("#64E183"));
                    tv_ticket.setBackground(tv_ticket.getContext().getResources().getDrawable(R.drawable.shape_22_corner_d7fbe4));
                    surfaceView.setRunning(false);
                    surfaceView.setVisibility(View.GONE);
                }
            });
            ImageView iv_qr_code = view.findViewById(R.id.iv_qr_code);
            // 180 dp in pixels, the bitmap size used by the click handlers below.
            int width_height_code = DensityUtil.dip2px(180);
            // Starts the periodic QR refresh 100 ms from now; later runs repeat every 5 seconds.
            setImageZxing(tmpValidLineInfo, iv_qr_code, 100);

            TextView tv_refresh_qr_code = view.findViewById(R.id.tv_refresh_qr_code);

            iv_qr_code.setOnClickListener(view1 -> {
                // When isFastClick returns true, an enlarged code opens in PicShowPop unless one
                // is already open; otherwise the small code is redrawn in place.
                if (FastClickUtils.isFastClick()) {
                    // The fields are static, so one enlarged popup exists across all instances;
                    // its close callback nulls both so the next tap can open a new one.
                    if (picShowPop != null) {
                        return;
                    }
                    String zxing_str = String.valueOf(UserInfo.getUserId());
                    // Payload is comma-separated: epoch seconds, user id, subOrderNumber, then
                    // startDate without dashes joined to shiftId by an underscore; the refresh
                    // button and setImageZxing build the same format.
                    String zxing_infos = (System.currentTimeMillis() / 1000L) + "," + zxing_str + "," + tmpValidLineInfo.subOrderNumber + ","
                            + tmpValidLineInfo.startDate.replaceAll("-", "") + "_" + tmpValidLineInfo.shiftId;
                    Log.e("测试二维码: ", "展示2=" + zxing_infos);
                    picShowPop = new PicShowPop(weakReference.get());
                    popPicShow = picShowPop.showPop(zxing_infos, false, () -> {
                        popPicShow = null;
                        picShowPop = null;
                    });
                } else {
                    String userId = String.valueOf(UserInfo.getUserId());
                    long currentTimeMillis = System.currentTimeMillis() / 1000;
                    String stringBuilder = currentTimeMillis + "," + userId + ""
                            + "," + tmpValidLineInfo.subOrderNumber + "," + tmpValidLineInfo.startDate.replaceAll("-", "") + "_" + tmpValidLineInfo.shiftId;
                    iv_qr_code.setImageBitmap(QRUtils.getZxingCode(width_height_code, width_height_code, stringBuilder));
                    Log.e("测试二维码: ", "展示3=" + stringBuilder);
                }
            });
            // Manual refresh redraws the code with the current second, independent of the 5-second
            // loop.
            tv_refresh_qr_code.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    String userId = String.valueOf(UserInfo.getUserId());
                    long currentTimeMillis = System.currentTimeMillis() / 1000;
                    String stringBuilder = currentTimeMillis + "," + userId + "" + "," + tmpValidLineInfo.subOrderNumber + "," + tmpValidLineInfo.startDate.replaceAll("-", "") + "_" + tmpValidLineInfo.shiftId;
                    iv_qr_code.setImageBitmap(QRUtils.getZxingCode(width_height_code, width_height_code, stringBuilder));
                    Log.e("测试二维码: ", "展示4=" + stringBuilder);
                }
            });
            TextView tv_start_face = view.findViewById(R.id.tv_start_face);
            tv_start_face.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    Context mConText = weakReference.get();
                    // Opens the face screen from the stored context, which must still be alive.
                    Intent intent = new Intent(mConText, FaceHomeActivity.class);
                    mConText.startActivity(intent);
                }
            });
            // Returns the same view added here, which isViewFromObject matches by identity.
            container.addView(view);
            return pageList.get(position);
        }


        //更新验票状态
        public void refreshIsCheck(int position, TicketTodayBean.DataDTO validLineInfo) {
            // Runs after checkTicket succeeds: marks the entry checked, hides the prompt and both
            // slide controls, and starts hot-word polling. Out-of-range positions are ignored.
            // Reads the outer listView, the list also held as pageList.
            if (position < list.size()) {
                list.get(position).checkStatus = 1;
                View view = listView.get(position);
                TextView tv_ticket_content = view.findViewById(R.id.tv_ticket_content);
                tv_ticket_content.setVisibility(View.GONE);
                RightScrollView rightScrollview = view.findViewById(R.id.right_scrollview);
                rightScrollview.setVisibility(View.GONE);
                right_scrollview.setVisibility(View.GONE);
                ticketCode(position, validLineInfo);
            }
        }
    }

    public static PopupWindow popPicShow;
    public static PicShowPop picShowPop;

    /**
     * Redraws the QR code after delayMillis and then schedules itself again 5000 ms later, so each
     * code carries a fresh timestamp. The loop is posted on the image view, not on handler, so
     * dismissPop's handler cleanup does not remove it.
     */
    private void setImageZxing(TicketTodayBean.DataDTO tmpValidLineInfo, ImageView iv_qr_code, int delayMillis) {
        if (iv_qr_code != null) {
            iv_qr_code.postDelayed(() -> {
                int width_height_code = DensityUtil.dip2px(180);
                String userId = String.valueOf(UserInfo.getUserId());
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                String stringBuilder = currentTimeMillis + "," + userId + ""
                        + "," + tmpValidLineInfo.subOrderNumber + "," + tmpValidLineInfo.startDate.replaceAll("-", "") + "_" + tmpValidLineInfo.shiftId;
                Log.e("测试二维码: ", "展示1=" + stringBuilder);
                iv_qr_code.setImageBitmap(QRUtils.getZxingCode(width_height_code, width_height_code, stringBuilder));
                // Keeps an open enlarged code in step with the small one.
                if (picShowPop != null && popPicShow != null && popPicShow.isShowing()) {
                    picShowPop.refreshZxingContent(stringBuilder);
                }
                //这里要循环获取才行 不然会停在一个
                setImageZxing(tmpValidLineInfo, iv_qr_code, 5 * 1000);
            }, delayMillis);
        }
    }

    //请求有感接口
    private void ticketCode(final int position, final TicketTodayBean.DataDTO validLineInfo) {
        // Fetches the hot word for the entry's sub-order and shows it on the page at position; on
        // success it schedules the next fetch through updateSignContent, a loop that stops when
        // handler callbacks are removed. Errors and non-zero codes schedule nothing, ending the
        // loop.
        OkGo.<TicketCodeBean>get(HttpAddress.TICKET_CODE + validLineInfo.subOrderNumber)
                .tag(this)
                .params("code", validLineInfo.subOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<TicketCodeBean>() {
                    @Override
                    public void onSuccess(Response<TicketCodeBean> response) {
                        if (response != null && response.body() != null) {
                            // Only code 0 counts as success.
                            if (response.body().code.equals("0")) {
                                if (listView != null) {
                                    View view = listView.get(position);
                                    TextView tv_sign_content = view.findViewById(R.id.tv_sign_content);
                                    if (tv_sign_content != null) {
                                        view.findViewById(R.id.ll_sign_layout).setVisibility(View.VISIBLE);
                                        tv_sign_content.setText(response.body().data.ticketHotWord);
                                        // Text size depends on word length: 2 characters at 130
                                        // dip, 3 at 95, 4 at 70; other lengths keep the current
                                        // size.
                                        if (response.body().data.ticketHotWord.length() == 4) {
                                            tv_sign_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
                                        } else if (response.body().data.ticketHotWord.length() == 2) {
                                            tv_sign_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 130);
                                        } else if (response.body().data.ticketHotWord.length() == 3) {
                                            tv_sign_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 95);
                                        }
                                        if (!hasCalTime) {
                                            hasCalTime = true;
                                            //计算相差时间
                                            UpdateTime = 60 - Integer.parseInt(response.body().timestamp.substring(response.body().timestamp.length() - 2));
                                            // First response only: the delay is 60 minus the
                                            // number in the timestamp's last two characters.
                                            // Example: ending 45 gives 60 - 45 = 15, so 15000 ms.
                                            UpdateTime = UpdateTime * 1000;
                                        }
                                        // Schedules the next fetch; every later one waits the
                                        // 60000 ms set inside updateSignContent.
                                        updateSignContent(position, validLineInfo);
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Response<TicketCodeBean> response) {
                    }
                });
    }

    //请求验票接口
    private synchronized void checkTicket(final int position, final TicketTodayBean.DataDTO validLineInfo) {
        // A second slide while a request is pending, or after a success, is dropped.
        if (hasApi) {
            return;
        }
        hasApi = true;
        Log.e("checkTicket: ", "验票接口调用");
        OkGo.<TicketCodeSign>post(HttpAddress.TICKET_CODE_SIGN + validLineInfo.subOrderNumber + "/validate")
                .tag(this)
                .params("code", validLineInfo.subOrderNumber)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<TicketCodeSign>() {
                    @Override
                    public void onSuccess(Response<TicketCodeSign> response) {
                        // On success the adapter marks the page checked; hasApi stays true so the
                        // same page is not validated again.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (myPagerAdapter != null) {
                                myPagerAdapter.refreshIsCheck(position, validLineInfo);
                            }
                        } else {
                            // Shows the server message when present, otherwise 数据异常, and clears
                            // hasApi so the user can retry.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ?
                                    response.body().message : "数据异常");
                            hasApi = false;
                        }
                    }

                    @Override
                    public void onError(Response<TicketCodeSign> response) {
                        // A network failure also allows a retry.
                        hasApi = false;
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * Posts one ticketCode call after UpdateTime ms on handler; the runnable sets UpdateTime to
     * 60000 first, so cycles run 15000 ms, then 60000 ms each time, for a first delay of 15000.
     */
    private void updateSignContent(final int position, final TicketTodayBean.DataDTO validLineInfo) {
        if (handler != null) {
            Log.e("初次更新時間: ", "UpdateTime1=" + UpdateTime);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateTime = 60 * 1000;
                    Log.e("初次更新時間: ", "UpdateTime2=" + UpdateTime);
                    ticketCode(position, validLineInfo);
                }
            }, UpdateTime);
        }
    }

    /**
     * Lets the caller react when the popup closes; the window's dismiss listener calls it.
     */
    public interface ClickBack {
        void popIsDismiss();
    }

    public void showPopBlackBg(Context context) {
        if (context != null) {
            // Dims the whole activity window to 0.3 alpha behind the popup.
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Restores full opacity; runs from the dismiss listener.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity mActivity = (Activity) context;
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Sets the host window's alpha directly; does nothing if the context is gone.
     */
    public void changePopBlackBg(float alphaValue) {
        Context context = weakReference.get();
        if (context != null) {
            Activity mActivity = (Activity) context;
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = alphaValue;
            mActivity.getWindow().setAttributes(lp);
        }
    }


    public void dismissPop() {
        // Needs showPop to have built the window. After dismissing, the reference is dropped and
        // pending hot-word requests on handler are cancelled.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
