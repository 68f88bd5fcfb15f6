/*
 * Draws a horizontal row of bus stops, each a vertical stack of name characters under an optional
 * time. A dot's color marks the start, the end or the selected ride span, and icons mark the
 * chosen boarding and alighting stops. refreshList supplies the stops, the ticket and charter
 * flags, and the two height limits that dealSiteName uses to cut long names. The id setters and
 * refreshSelectSiteName change the selection and redraw every item. Touches on a stop's background
 * are split by hand: taps go to clickItem, and long presses on cut names go to longClickItem with
 * an x position for a popup.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.widget.FaceCheckGuideMarginPop;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

public class LineDetailSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Suffix that dealSiteName adds to a cut name; onBindViewHolder tests for it to show the tip
     * view and to allow the long-press popup.
     */
    private static final String doll = "...";
    private Context context;
    private ArrayList<OnAndOffSiteInfo> siteList;
    private boolean isCanBuyTickets, isCharater;
    /**
     * Which of the two limits applies is chosen in dealSiteName by isCanBuyTickets.
     */
    private int rvSiteHeightBuyTicketsCan, rvSiteHeightBuyTicketsCanNot;    // 站点名称列表高度，计算当站点名过多时，显示省略号
    private RecyclerView recyclerView;
    /**
     * Adapter positions of the chosen boarding and alighting stops, -1 until refreshSelectSiteName
     * sets them; dots between them turn green only once both are set.
     */
    private int onSiteNameIndex = -1;
    private int offSiteNameIndex = -1;
    private ViewGroup.LayoutParams vpItem;    // item布局参数
    private long onSiteId;              // 上车点ID
    private long offSiteId;             // 下车点ID
    /**
     * Created on the thread that builds the adapter; it runs the delayed long-press check for
     * every item.
     */
    private Handler handler = new Handler();
    public PopupWindow popFaceCheckGuide;
    public FaceCheckGuideMarginPop faceCheckGuidePop;

    public LineDetailSiteAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Each stop is one fifth of the screen wide, so five stops fit across the screen.
        vpItem = new ViewGroup.LayoutParams(Apputils.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return siteList != null ? siteList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_site_list_new, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand this view to another
        // position while it is bound.
        holder.setIsRecyclable(false);
        if (holder instanceof ImgsViewHolder) {
            OnAndOffSiteInfo siteInfo = siteList.get(position);
            ImgsViewHolder imgHolder = (ImgsViewHolder) holder;
            imgHolder.ll_container.setLayoutParams(vpItem);
            if (StringUtil.isEmptyString(siteInfo.siteTimeStr)) {
                // INVISIBLE rather than GONE keeps the time row's space, so names line up across
                // stops with and without a time.
                imgHolder.tvTime.setVisibility(View.INVISIBLE);
            } else {
                imgHolder.tvTime.setVisibility(View.VISIBLE);
                imgHolder.tvTime.setText(siteInfo.siteTimeStr);
            }

            String siteName = dealSiteName(siteInfo.name, imgHolder.tvSiteName, position);
            imgHolder.tvSiteName.setText(siteName);

            imgHolder.tvSiteName.setTextColor(Color.parseColor("#000000"));
            // Base dot: the first stop is green, the last is red, and every other stop is grey; a
            // single-stop list takes the first branch.
            if (position == 0) {
                imgHolder.img_doll.setImageResource(R.mipmap.img_site_select_green);
            } else if (position == siteList.size() - 1) {
                imgHolder.img_doll.setImageResource(R.mipmap.img_site_select_red);
            } else {
                imgHolder.img_doll.setImageResource(R.mipmap.img_site_select_graw);
            }
            // Overrides the base dot for stops strictly between boarding and alighting; the two
            // end stops keep their base dot.
            if (onSiteNameIndex != -1 && offSiteNameIndex != -1 && position > onSiteNameIndex && position < offSiteNameIndex) {
                imgHolder.img_doll.setImageResource(R.mipmap.img_site_select_green);
            }
            // Stops are matched by id, not by position. Both ids start at 0 until they are set,
            // and if both name the same stop the boarding mark wins.
            if (onSiteId == siteInfo.id) {
                imgHolder.img_on_off_site.setVisibility(View.VISIBLE);
                imgHolder.tvSiteName.setTextColor(Color.parseColor("#25B94A"));
                imgHolder.img_on_off_site.setImageResource(R.mipmap.img_site_select_up);
            } else if (offSiteId == siteInfo.id) {
                imgHolder.img_on_off_site.setVisibility(View.VISIBLE);
                imgHolder.tvSiteName.setTextColor(Color.parseColor("#FF3939"));
                imgHolder.img_on_off_site.setImageResource(R.mipmap.img_site_select_down);
            } else {
                imgHolder.img_on_off_site.setVisibility(View.GONE);
            }

            // A name ends with the ellipsis only when dealSiteName cut it. That turns on the tip
            // view and lets the long press open the popup.
            boolean isOutMaxHeight = siteName.endsWith(doll);
            imgHolder.tvTips.setVisibility(isOutMaxHeight ? View.VISIBLE : View.GONE);

            imgHolder.tv_site_bg.setOnTouchListener(new View.OnTouchListener() {
                // Gesture state for this item: the press point and whether the long-press runnable
                // has already fired.
                float downX = 0, downY = 0, upX = 0, upY = 0;
                boolean hasDeal = false;
                // Runs after the system long-press timeout unless the finger lifts first. hasDeal
                // is set even when the name was not cut, so the release that follows sends no
                // click.
                private Runnable longPressRunnable = () -> {
                    hasDeal = true;
                    if (isOutMaxHeight) {
                        // Posted to the name view so that its screen position is read on the UI
                        // thread after pending layout.
                        imgHolder.tvSiteName.post(() -> {
                            int[] location = new int[2];
                            imgHolder.tvSiteName.getLocationOnScreen(location);
                            int itemCenterLocationX = 0;
                            boolean isDisableSite = false;   // 不可点击（无效区域）

                            // The screen is split into tenths. When the name's left edge plus 19
                            // dp falls in the outer tenth on either side, the list scrolls this
                            // stop into view and x is clamped to that edge. For example, on a 1080
                            // px screen at density 3, 19 dp is 57 px and the left limit is 108 px:
                            // a name at x 40 gives 97 < 108, so x becomes 108 - 57 - 18 = 33.
                            if (location[0] + DensityUtil.dip2px(19) < Apputils.getScreenWidth(context) / 10) {
                                // 移动到最左边的显示区域
                                recyclerView.smoothScrollToPosition(position);
                                itemCenterLocationX = Apputils.getScreenWidth(context) / 10 - DensityUtil.dip2px(19) - DensityUtil.dip2px(6);
                            } else if (location[0] + DensityUtil.dip2px(19) > Apputils.getScreenWidth(context) / 10 * 9) {
                                // 移动到最右边的显示区域
                                recyclerView.smoothScrollToPosition(position);
                                itemCenterLocationX = Apputils.getScreenWidth(context) / 10 * 9 - DensityUtil.dip2px(19) - DensityUtil.dip2px(6);
                            } else {
                                // Inside the middle area, the popup x is the name's left edge
                                // moved 6 dp to the left.
                                itemCenterLocationX = location[0] - DensityUtil.dip2px(6);
                            }

                            // 点击项可点击判断
                            if (isCharater) {
                                isDisableSite = true;
                            } else {
                                if (!isCanBuyTickets) {
                                    isDisableSite = true;
                                }
                            }
                            // isDisableSite ends true for every charter line, and for other lines
                            // only when tickets cannot be bought; the listener gets the full name,
                            // not the cut one.
                            if (onItemClickListener != null) {
                                onItemClickListener.longClickItem(siteInfo.name, isDisableSite, itemCenterLocationX);
                            }
                        });
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        //按下
                        case MotionEvent.ACTION_DOWN:
                            // Each press resets hasDeal and schedules the long-press check with
                            // the system long-press timeout.
                            downX = event.getX();
                            downY = event.getY();
                            hasDeal = false;
                            handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // UP and CANCEL share this path. The pending long press is removed
                            // first, so a release before the timeout never reaches longClickItem.
                            handler.removeCallbacks(longPressRunnable);
                            if (hasDeal) {      // 长按已经处理,则return, 不再点击
                                return true;
                            } else {
                                if (onItemClickListener != null) {
                                    upX = event.getX();
                                    upY = event.getY();
                                    // A release within 4 px of the press point on both axes counts
                                    // as a tap; anything farther is treated as a drag and ignored.
                                    if (Math.abs(upX - downX) < 4 && Math.abs(upY - downY) < 4) {     // 标识为点击事件
                                        onItemClickListener.clickItem(siteInfo);
                                    }
                                }
                            }
                        default:
                            break;
                    }
                    // Returning true for every action claims the gesture, so this view keeps
                    // getting the move and release events that the tap and long-press logic need.
                    return true;
                }
            });

            // tv_site_bg 已设置 OnTouch；这里给 tvSiteName 设置长按只是为了消耗掉其长按事件
            imgHolder.tvSiteName.setOnLongClickListener(view -> true);

            // The dot area takes a plain click through DoubleClickListener and sends the same stop
            // to clickItem.
            imgHolder.site_doll.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(onItemClickListener!=null){
                        onItemClickListener.clickItem(siteInfo);
                    }
                }
            });


        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tvTime, tvTips, tv_site_bg;
        public TextView tvSiteName;
        public RelativeLayout site_doll, ll_container;
        public ImageView img_doll, img_on_off_site;

        public ImgsViewHolder(View item) {
            super(item);
            this.item = item;
            tvTime = item.findViewById(R.id.tvTime);
            tvTips = item.findViewById(R.id.tvTips);
            img_doll = item.findViewById(R.id.img_doll);
            site_doll = item.findViewById(R.id.site_doll);
            tv_site_bg = item.findViewById(R.id.tv_site_bg);
            tvSiteName = item.findViewById(R.id.tvSiteName);
            ll_container = item.findViewById(R.id.ll_container);
            img_on_off_site = item.findViewById(R.id.img_on_off_site);
        }
    }

    /**
     * Setting either id redraws the whole list so that the old mark is cleared.
     */
    public void setOnSiteId(long onSiteId) {
        this.onSiteId = onSiteId;
        notifyDataSetChanged();
    }

    public void setOffSiteId(long offSiteId) {
        this.offSiteId = offSiteId;
        notifyDataSetChanged();
    }

    public long getOnSiteId() {
        return onSiteId;
    }

    public long getOffSiteId() {
        return offSiteId;
    }

    /**
     * Lays the name out one character per line. When the stacked height passes the limit for the
     * current ticket state, it replaces the tail with an ellipsis line.
     */
    private String dealSiteName(String siteName, TextView tvSiteName, int adapterPosition) {
        int rvSiteNameMaxHeight;
        if (isCanBuyTickets) {
            rvSiteNameMaxHeight = rvSiteHeightBuyTicketsCan;
        } else {
            rvSiteNameMaxHeight = rvSiteHeightBuyTicketsCanNot;
        }

        Paint.FontMetrics fontMetrics = tvSiteName.getPaint().getFontMetrics();
        // Height of one character line: the font's top-to-bottom span plus leading plus 3 dp of
        // spacing.
        float textHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading + DensityUtils.dip2px(context, 3);
        String result = "";
        float countHeight = 0;
        // Each character adds one line height before the check, so the character that would cross
        // the limit is never added.
        for (int i = 0; i < siteName.length(); i++) {
            char tempChar = siteName.charAt(i);
            countHeight += textHeight;
            if (countHeight > rvSiteNameMaxHeight) {
                //  过多，添加省略号
                String newRecult = result.substring(0, result.length() - 5);
                result = newRecult + "\n...";
                break;
            } else {
                result += tempChar;
                // There is no newline after the final character, so a name that fits never ends
                // with one.
                if (i != siteName.length() - 1) {
                    result += "\n";
                }
            }
        }
        return result;
    }

    /**
     * Stores every input and redraws; the list is kept by reference, not copied.
     */
    public void refreshList(ArrayList<OnAndOffSiteInfo> siteList, boolean isCanBuyTickets, boolean isCharater, int rvSiteHeightBuyTicketsCan, int rvSiteHeightBuyTicketsCanNot) {
        this.siteList = siteList;
        this.isCharater = isCharater;
        this.isCanBuyTickets = isCanBuyTickets;
        this.rvSiteHeightBuyTicketsCan = rvSiteHeightBuyTicketsCan;
        this.rvSiteHeightBuyTicketsCanNot = rvSiteHeightBuyTicketsCanNot;
        notifyDataSetChanged();
    }

    // 改变站点选择的背景颜色，进行中【绿色】
    public void refreshSelectSiteName(boolean isOn, int position) {
        // isOn picks which end of the span this position sets and leaves the other end as it was,
        // so both calls are needed before any dot turns green.
        if (isOn) {
            onSiteNameIndex = position;
        } else {
            offSiteNameIndex = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, taps and long presses are still consumed but no callback runs.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void clickItem(OnAndOffSiteInfo currSiteInfo);

        void longClickItem(String siteName, boolean isDisableSite, int itemCenterLocationX);
    }
}
