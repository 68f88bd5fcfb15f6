/*
 * Lists the stops of a route, one row per stop, and sizes a sliding drawer view to fit them. The
 * constructor measures one row for itemHeight and sets a 200dp minimum and a 60dp extra height.
 * 500ms later it adds a one-shot layout listener on parentView that sets maxHeight and calls
 * resize. refreshList also calls resize after updating the data. Rows mark the first and last
 * stops and highlight the stops whose ids match onSiteId and offSiteId.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;

import java.util.ArrayList;

public class SiteListAdapter extends BaseAdapter{
	private Context context;
	private View slidingDrawer;
	/**
	 * minHeight, maxHeight, itemHeight and viewExtraHeight are all pixels, converted from dp
	 * through Utils.dipToPx.
	 */
	private int minHeight;
	/**
	 * maxHeight stays 0 until the delayed layout listener runs. Since 0 is below minHeight, any
	 * resize before then sets the drawer to minHeight.
	 */
	private int maxHeight;
	private int itemHeight;
	private int viewExtraHeight;
	
	private ArrayList<OnAndOffSiteInfo> siteList;
	
	private long onSiteId;
	private long offSiteId;
	
	public SiteListAdapter(final Context context,final View parentView,final View slidingDrawer){
		this.context=context;
		this.slidingDrawer=slidingDrawer;;
		//初始化item高度，最小高度，其他View附加高度
		View itemView=getItemView();
		// Measured with no size limit, so itemHeight is one row's natural height. resize assumes
		// every row has this same height.
		itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		itemHeight=itemView.getMeasuredHeight();
		
		minHeight=Utils.dipToPx(context, 200);
		viewExtraHeight=Utils.dipToPx(context, 60);
		
		//设置父布局最大高度
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {		
					@Override
					public void onGlobalLayout() {
						int height=parentView.getHeight();
						// If maxHeight already equals the raw height it is kept. Otherwise it
						// becomes the height less 100dp: at density 3 a 1920px parent gives
						// 1920-300=1620px. resize runs in either case.
						if(maxHeight!=height){
							maxHeight=height-Utils.dipToPx(context, 100);
							Log.d("SiteListAdapter", "SiteListAdater-TreeObserver-maxHeight"+maxHeight);
							//重新设置高度
							resize();
						}else{
							Log.d("SiteListAdapter", "SiteListAdater-TreeObserver-maxHeight"+maxHeight);
							resize();
						}
						// The listener removes itself after its first callback, so layout passes
						// resize the drawer only once. Below Jelly Bean the older removal method
						// name is used.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
							parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}else{
							parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
		}, 500);
	}
	
	/**
	 * 设置上下车站点Id
	 */
	public void setOnOffSiteId(long onSiteId, long offSiteId){
		this.onSiteId=onSiteId;
		this.offSiteId=offSiteId;
	}
	
	@Override
	public int getCount() {
		if(siteList!=null){
			return siteList.size();
		}
		
		return 0;
	}

	@Override
	public OnAndOffSiteInfo getItem(int position) {
		// No null check here, unlike getCount. Calling this before refreshList throws.
		return siteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. The transparent
		// divider set on first and last rows therefore never carries over to other rows.
		convertView=getItemView();
		ImageView imageView=(ImageView) convertView.findViewById(R.id.imageView);
		TextView tvSiteName=(TextView) convertView.findViewById(R.id.tvSiteName);
		TextView tvTime=(TextView) convertView.findViewById(R.id.tvTime);
		View divideUp=convertView.findViewById(R.id.siteDivideUp);
		View divideDown=convertView.findViewById(R.id.siteDivideDown);
		
		//数据
		OnAndOffSiteInfo item=siteList.get(position);
		
		// The first row hides its upper divider and the last row its lower one. With a single stop
		// only the first-row branch runs, so that row's lower divider stays visible.
		if(position==0){
			imageView.setImageResource(R.drawable.icon_first_site);
			divideUp.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else if(position==getCount()-1){
			imageView.setImageResource(R.drawable.icon_last_site);
			divideDown.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else{
			// Middle stops pick their icon by type: type 0 gets tjd, and any other type gets the
			// off-site icon.
			if(item.type==0){
				imageView.setImageResource(R.mipmap.tjd);
			}else{
				imageView.setImageResource(R.drawable.icon_off_site);
			}
		}
		
		//标识上下车点
        if(onSiteId==item.id || offSiteId==item.id){
            // When the row's id matches the boarding or alighting id, the icon is replaced, even
            // on the first or last row, and the name uses the main colour at 14dp. Other rows use
            // the assist colour at 12dp.
            if(item.type==0){
                imageView.setImageResource(R.drawable.icon_client_on_site);//发车状态上下车点标识
            }else{
                imageView.setImageResource(R.drawable.icon_client_off_site);
            }
            tvSiteName.setTextColor(context.getResources().getColor(R.color.color_main_text));
            tvSiteName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }else{
            tvSiteName.setTextColor(context.getResources().getColor(R.color.color_assist_text));
            tvSiteName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
		
		tvSiteName.setText(item.name);
		
		//时间显示：第一个点直接显示时间，后面点显示“预计”
		if(position==0){
			// The first stop shows timeStr as given. Later stops show siteTimeStr prefixed with
			// "预计 ". The label is hidden when the chosen string is empty.
			if(StringUtil.isEmptyString(item.timeStr)){
				tvTime.setVisibility(View.GONE);
			}else{
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(item.timeStr);
			}
		}else{
			if(StringUtil.isEmptyString(item.siteTimeStr)){
				tvTime.setVisibility(View.GONE);
			}else{
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText("预计 "+item.siteTimeStr);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 新建ItemView
	 */
	private View getItemView(){
		return LayoutInflater.from(context).inflate(R.layout.item_site_list,null);
	}
	
	/**
	 * 刷新列表
	 */
	public void refreshList(ArrayList<OnAndOffSiteInfo> list){
		this.siteList=list;
		this.notifyDataSetChanged();
		// resize runs after the data change so the drawer height follows the new stop count.
		resize();
	}
	
	/**
	 * 重新设置父布局高度
	 */
	private void resize(){
		ViewGroup.LayoutParams lp=slidingDrawer.getLayoutParams();
		// Example at density 3 with itemHeight 150 and 10 stops: 180+10*150=1680, capped at a
		// maxHeight of 1620. A null list, or a maxHeight below minHeight (including 0), falls back
		// to minHeight.
		if(this.siteList!=null && maxHeight>=minHeight){
			int height=viewExtraHeight+siteList.size()*itemHeight;
			Log.d("SiteListAdapter", "SiteListAdater-resize-maxHeight"+maxHeight+" height="+height);
			lp.height=Math.min(height, maxHeight);
		}else{
			lp.height=minHeight;
		}
		Log.d("SiteListAdapter", "SiteListAdater-resize-lp.height"+lp.height);
		slidingDrawer.setLayoutParams(lp);
	}
}
