/*
 * A RecyclerView adapter that shows a mixed list of route rows from one shared list of
 * LinesBeanSelf rows. getItemViewType reads each row's itemType and picks one of four layouts:
 * section title, route, new enterprise route, or a "more routes" footer. onBindViewHolder fills
 * the views and opens LineDetailActivity when a route is tapped. refreshList is the way to change
 * the data: it replaces or appends rows, keeps the footer last, and then calls
 * notifyDataSetChanged. hasData tells callers whether anything other than the footer is present.
 */
package com.galnero.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.LinesBeanSelf;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.FaceCheckGuidePop;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is held by reference, not copied. It may be null until refreshList first
     * runs, and getItemCount treats null as zero rows.
     */
    private List<LinesBeanSelf.DataDTO.RowsDTO> resultList;
    private Context mContext;

    public RecommendAdapter(Context context, List<LinesBeanSelf.DataDTO.RowsDTO> resultList) {
        super();
        this.mContext = context;
        this.resultList = resultList;
    }

    /**
     * One LayoutParams instance is shared by every row's ll_container, giving it full width and
     * content height. Rows are inflated with no parent, so their width comes from this object and
     * not from the parent.
     */
    private ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * These values are compared with each row's itemType field. The list bean and the view type
     * share the same numbers, so a row's itemType can be returned as its view type unchanged.
     */
    private static final int TYPE_TITLE = 0;//标题
    private static final int TYPE_RECOMMEND = 1;//线路
    private static final int TYPE_ENTERPRISE_BUS_MORE = 6;
    private static final int TYPE_ENTERPRISE_NEW = 7;

    @Override
    public int getItemViewType(int position) {
        if (resultList.get(position).itemType == TYPE_ENTERPRISE_NEW) {
            return TYPE_ENTERPRISE_NEW;
        } else if (resultList.get(position).itemType == TYPE_TITLE) {
            return TYPE_TITLE;
        } else if (resultList.get(position).itemType == TYPE_ENTERPRISE_BUS_MORE) {
            return TYPE_ENTERPRISE_BUS_MORE;
        } else {
            return TYPE_RECOMMEND;
        }
    }


    @Override
    public int getItemCount() {
        // This is the only null check on resultList. The other callbacks run only for positions
        // below this count, so they can index the list directly.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type has its own layout and holder type, and onBindViewHolder tells them apart
        // with instanceof. A new view type needs a branch here and a matching branch there.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_title_listview, null);
            holder = new TitleHolder(view);
        } else if (viewType == TYPE_ENTERPRISE_BUS_MORE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_enterprise_bus_more, null);
            holder = new EnterpriseBusMoreHolder(view);
        } else if (viewType == TYPE_ENTERPRISE_NEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_enterprise_new, null);
            holder = new NewLineHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_line, null);
            holder = new LineHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // Bound holders are marked as not recyclable, so RecyclerView does not hand this holder to
        // another position while it keeps the view.
        viewHolder.setIsRecyclable(false);
        // The click listeners below capture this row object, so a tap acts on the row that was
        // bound, whatever position it is at later.
        LinesBeanSelf.DataDTO.RowsDTO info = resultList.get(position);

        if (viewHolder instanceof TitleHolder) {
            TitleHolder holder = ((TitleHolder) viewHolder);
            holder.ll_container.setLayoutParams(vp);
            holder.tvTitle.setText(info.title);
            holder.ivTitle.setVisibility(View.GONE);
        } else if (viewHolder instanceof EnterpriseBusMoreHolder) {
            EnterpriseBusMoreHolder holder = ((EnterpriseBusMoreHolder) viewHolder);
            holder.ll_container.setLayoutParams(vp);
            // The footer hides its text while more enterprise routes exist. Otherwise it shows the
            // end-of-list message.
            if (info.isHasMoreEnterprise) {
                holder.tvMore.setVisibility(View.GONE);
            } else {
                holder.tvMore.setText("没有更多了");
                holder.tvMore.setVisibility(View.VISIBLE);
            }
            holder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if(info.isHasMoreEnterprise){
                    }
                }
            });

        } else if (viewHolder instanceof NewLineHolder) {
            NewLineHolder holder = ((NewLineHolder) viewHolder);
            holder.ll_container.setLayoutParams(vp);
            holder.tv_start_time.setText(info.startTime);
            holder.tv_start_address.setText(info.onSiteName);
            // The code label shows the row's id, while the click below passes both lineCode and id
            // to the detail screen.
            holder.tv_line_code.setText(info.id);
            holder.tv_line_time.setText(info.takeTimeFormat);
            holder.tv_end_time.setText(info.endTime);
            holder.tv_end_address.setText(info.offSiteName);

            // A price is shown only when three things hold: the raw price is non-zero, the
            // formatted text is non-empty, and verifyType is 0. In every other case the amount and
            // its unit are both hidden. For example, price 0 hides both whatever verifyType is.
            String money = StringUtil.getFormatCentPriceDealZero(info.price);
            if (info.price != 0 && !TextUtils.isEmpty(money)) {
                if (info.verifyType == 0) {
                    holder.tv_money.setText(showActShiftPrice(info.id, money));

                    holder.tv_money.setVisibility(View.VISIBLE);
                    holder.tv_money_unit.setVisibility(View.VISIBLE);
                } else {
                    //不设置价格
                    holder.tv_money.setVisibility(View.GONE);
                    holder.tv_money_unit.setVisibility(View.GONE);
                }
            } else {
                holder.tv_money.setVisibility(View.GONE);
                holder.tv_money_unit.setVisibility(View.GONE);
            }

            holder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // DoubleClickListener routes taps to clickListener. That method opens the
                    // route detail for this row's lineCode and id.
                    LineDetailActivity.startActivity(mContext, info.lineCode, info.id, null, true);
                }
            });
        } else if (viewHolder instanceof LineHolder) {
            LineHolder holder = ((LineHolder) viewHolder);
            holder.ll_container.setLayoutParams(vp);
            holder.ll_container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    LineDetailActivity.startActivity(mContext, info.lineCode, info.id, null, true);
                }
            });

            // The title and the tv_line view share one rule: both are hidden when Apputils.isEmpty
            // reports lineName as empty.
            holder.tv_title.setText("线路名称：" + info.lineName);
            holder.tv_title.setVisibility(Apputils.isEmpty(info.lineName) ? View.GONE : View.VISIBLE);

            holder.tv_line.setVisibility(Apputils.isEmpty(info.lineName) ? View.GONE : View.VISIBLE);

            holder.tvOnSite.setText(info.onSiteName);
            holder.tvOffSite.setText(info.offSiteName);

            //是否需要人脸识别
            boolean isNeedFace = info.canFaceCheck;
            // The face-recognition icon appears only for rows whose canFaceCheck flag is set.
            holder.img_face_type.setVisibility(isNeedFace ? View.VISIBLE : View.GONE);

            holder.img_face_type.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {

                }
            });

            // The start time goes through Apputils.formatTime before display. Route type 8 has its
            // own branch for building the time text.
            String showTime = Apputils.formatTime(info.startTime);
            if (info.lineType == 8) {
                if (!TextUtils.isEmpty("")) {
                    holder.tvTime.setText(showTime + "-");
                } else {
                    holder.tvTime.setText(showTime);

                }
            } else {//取出发时间
                holder.tvTime.setText(showTime);
            }

            // This uses the same three-part price rule as the new-route row. When the rule holds,
            // the displayed text is the formatted price after ActivityShiftPriceUtils has adjusted
            // it for the row id.
            String money = StringUtil.getFormatCentPriceDealZero(info.price);
            if (info.price != 0 && !TextUtils.isEmpty(money)) {

                if (info.verifyType == 0) {
                    holder.tvMoney.setText(showActShiftPrice(info.id, money));
                    holder.tvMoney.setVisibility(View.VISIBLE);
                    holder.tvMoneyUnit.setVisibility(View.VISIBLE);
                } else {
                    //不设置价格
                    holder.tvMoney.setVisibility(View.GONE);
                    holder.tvMoneyUnit.setVisibility(View.GONE);
                }
            } else {
                holder.tvMoney.setVisibility(View.GONE);
                holder.tvMoneyUnit.setVisibility(View.GONE);
            }

            // The divider is always hidden in route rows. The award icon follows the row's
            // redEnvelopeActivity flag.
            holder.viewLine.setVisibility(View.GONE);
            holder.img_award.setVisibility(info.redEnvelopeActivity ? View.VISIBLE : View.GONE);
        }

    }


    private String showActShiftPrice(String lineId, String price) {
        // The formatted price string and the line id are handed to ActivityShiftPriceUtils. Its
        // returned string is what the price view shows.
        return ActivityShiftPriceUtils.getCurrentListShiftPrice(lineId, price);
    }


    /**
     * @param next true-清空后重新填充，false-追加到末尾
     */
    public void refreshList(boolean next, List<LinesBeanSelf.DataDTO.RowsDTO> pair, boolean hasMoreEnterprise) {
        // A null list is replaced by a new one, so the first refresh works even when the
        // constructor got null. The pair argument itself must not be null, because addAll would
        // throw.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        if (next) {
            resultList.clear();
            resultList.addAll(pair);
        } else {
            // The new rows go just before the first footer row, or at the end if there is none.
            // For example, [A, B, Footer] plus [C] gives [A, B, C, Footer].
            int footerIndex = resultList.size();
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).itemType == TYPE_ENTERPRISE_BUS_MORE) {
                    footerIndex = i;
                    break;
                }
            }
            resultList.addAll(footerIndex, pair);
        }
        // The footer is added at most once. With next=false the new rows are inserted before an
        // existing footer, so it stays at the end.
        if (hasMoreEnterprise) {//末尾补一个更多线路布局，已有则不再添加
            // A footer already in the list is never removed here, even when hasMoreEnterprise is
            // false. Only a refresh with next set to true clears it.
            boolean hasMoreLayout = false;
            if (resultList != null) {
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).itemType == TYPE_ENTERPRISE_BUS_MORE) {
                        hasMoreLayout = true;
                        break;
                    }
                }
            }
            if (!hasMoreLayout) {
                resultList.add(new LinesBeanSelf.DataDTO.RowsDTO(TYPE_ENTERPRISE_BUS_MORE, false));//更多线路布局
            }

        }

        // A full data-set change is reported, because rows may have been cleared, inserted
        // mid-list, or had a footer appended in one call.
        notifyDataSetChanged();
    }


    public boolean hasData() {
        // A list holding only the footer row counts as empty. For example, [Footer] gives false,
        // and [A, Footer] gives true.
        if (resultList == null || resultList.size() == 0 || (resultList.size() == 1 && resultList.get(0).itemType == TYPE_ENTERPRISE_BUS_MORE)) {
            return false;
        }
        return true;
    }


    //班车线路
    static class LineHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv_title;//线路名称
        public TextView tv_line;
        public ImageView img_award; //是否有有奖活动
        public LinearLayout llRoot1;
        public LinearLayout llLabelLayout;
        public TextView tvOnSite;//上车点
        public TextView tvOffSite;//下车点
        public TextView tvTime;//出发时间
        public TextView tvMoney;//价格
        public TextView tvMoneyUnit;
        public ImageView img_face_type;//是否需要人脸识别
        public TextView tvPintuan;
        public View viewLine;
        public LinearLayout ll_container;

        public LineHolder(View item) {
            super(item);
            this.item = item;
            tv_title = (TextView) item.findViewById(R.id.tv_title);
            tv_line = (TextView) item.findViewById(R.id.tv_line);
            img_award = (ImageView) item.findViewById(R.id.img_award);
            llRoot1 = (LinearLayout) item.findViewById(R.id.llRoot1);
            llLabelLayout = (LinearLayout) item.findViewById(R.id.llLabelLayout);
            tvTime = (TextView) item.findViewById(R.id.tvTime);
            tvOnSite = (TextView) item.findViewById(R.id.tvOnSite);
            tvOffSite = (TextView) item.findViewById(R.id.tvOffSite);
            tvMoney = (TextView) item.findViewById(R.id.tvMoney);
            tvMoneyUnit = (TextView) item.findViewById(R.id.tvMoneyUnit);
            img_face_type = (ImageView) item.findViewById(R.id.img_face_type);
            tvPintuan = (TextView) item.findViewById(R.id.tvPintuan);
            viewLine = item.findViewById(R.id.viewLine);
            ll_container = (LinearLayout) item.findViewById(R.id.ll_container);

        }
    }


    //企业班车新线路
    static class NewLineHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_start_time;
        public TextView tv_start_address;

        public TextView tv_line_code;
        public TextView tv_line_time;

        public TextView tv_end_time;
        public TextView tv_end_address;

        public TextView tv_money;
        public TextView tv_money_unit;

        public NewLineHolder(View item) {
            super(item);
            this.item = item;
            ll_container = (LinearLayout) item.findViewById(R.id.ll_container);
            tv_start_time = (TextView) item.findViewById(R.id.tv_start_time);
            tv_start_address = (TextView) item.findViewById(R.id.tv_start_address);

            tv_line_code = (TextView) item.findViewById(R.id.tv_line_code);
            tv_line_time = (TextView) item.findViewById(R.id.tv_line_time);

            tv_end_time = (TextView) item.findViewById(R.id.tv_end_time);
            tv_end_address = (TextView) item.findViewById(R.id.tv_end_address);

            tv_money = (TextView) item.findViewById(R.id.tv_money);
            tv_money_unit = (TextView) item.findViewById(R.id.tv_money_unit);
        }
    }

    //更多线路
    static class EnterpriseBusMoreHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tvMore;
        public LinearLayout ll_container;

        public EnterpriseBusMoreHolder(View item) {
            super(item);
            this.item = item;
            tvMore = (TextView) item.findViewById(R.id.tvMore);
            ll_container = (LinearLayout) item.findViewById(R.id.ll_container);
        }
    }


    //线路部分标题
    private class TitleHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tvTitle;
        public ImageView ivTitle;

        public TitleHolder(View item) {
            super(item);
            this.item = item;
            ll_container = (LinearLayout) item.findViewById(R.id.ll_container);
            tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            ivTitle = (ImageView) item.findViewById(R.id.ivTitle);
        }
    }


    /**
     * These are static, so one popup reference is shared by every adapter instance and stays alive
     * independently of any of them.
     */
    public static PopupWindow popFaceCheckGuide;
    public static FaceCheckGuidePop faceCheckGuidePop;
}
