/*
 * Lists message entries, each row showing an icon, a title, a receive time and the last message
 * text, with views reused through a holder tag. A messageType of 0 or 1 maps to the system-notify
 * view type and 2 maps to the chat-group type. Only the system-notify branch sets the icon and the
 * red unread dot. The dot's state comes from MyMessageReadStatusHelper, looked up by msgId.
 * refreshList replaces the data and sorts it in place with MessageComparator before redrawing.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.MyMessageInfo;
import com.galnero.methods.MyMessageReadStatusHelper;
import com.galnero.methods.compator.MessageComparator;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private final int TYPE_SYSTEM_NOTIFY = 0;
	private final int TYPE_CHAT_GROUP = 1;
	/**
	 * getViewTypeCount returns this array's length, 2. Each view type keeps its own pool of
	 * recycled rows.
	 */
	private final int[] types = new int[] { TYPE_SYSTEM_NOTIFY, TYPE_CHAT_GROUP };

	private Context mContext;
	private List<MyMessageInfo> dataList;
	/**
	 * Shared field, overwritten by every getView call. It only holds the row currently being
	 * bound.
	 */
	private MyMessageHolder mHolder;

	public MyMessageAdapter(Context context, List<MyMessageInfo> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getViewTypeCount() {
		return types.length;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle rows for a
		// null list or a null entry.
		if (dataList == null) {
			return -1;
		}
		MyMessageInfo messageInfo = dataList.get(position);
		if (messageInfo == null) {
			return -1;
		}
		switch (messageInfo.messageType) {
		case 0:
		case 1:
			return TYPE_SYSTEM_NOTIFY;
		case 2:
			return TYPE_CHAT_GROUP;

		default:
			// BaseAdapter's default returns 0, so an unknown type such as 5 is bound as a system
			// notification. Its red dot is hidden and setBackgroundResource(0) removes the icon
			// background.
			return super.getItemViewType(position);
		}
	}

	@Override
	public int getCount() {
		if (dataList == null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public MyMessageInfo getItem(int position) {
		// An index past the end returns null instead of throwing.
		if (dataList == null || position >= dataList.size()) {
			return null;
		}
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mHolder = new MyMessageHolder();
			convertView = View.inflate(mContext, R.layout.item_my_message, null);

			mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			mHolder.tvDescTitle = (TextView) convertView.findViewById(R.id.tvDescTitle);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.tvLastMessage = (TextView) convertView.findViewById(R.id.tvLastMessage);
			mHolder.tvReceiverTime = (TextView) convertView.findViewById(R.id.tvReceiverTime);
			mHolder.tvUnReadNumber = (TextView) convertView.findViewById(R.id.tvUnReadNumber);

			mHolder.tvRedPoint = (TextView) convertView.findViewById(R.id.tvRedPoint); // 小红点
			mHolder.ivMute = (ImageView) convertView.findViewById(R.id.ivMute); // 静音

			convertView.setTag(mHolder);
		} else {
			mHolder = (MyMessageHolder) convertView.getTag();
		}

		MyMessageInfo messageInfo = dataList.get(position);

		// Chat-group rows (type 2) skip this block, so their description, mute, unread and red-dot
		// views keep their layout defaults. The separate view types stop recycled rows from
		// crossing between the two kinds.
		switch (getItemViewType(position)) {
		case TYPE_SYSTEM_NOTIFY:
			mHolder.tvDescTitle.setVisibility(View.GONE);
			mHolder.ivMute.setVisibility(View.GONE); // 系统通知和客服，不显示静音
			mHolder.tvUnReadNumber.setVisibility(View.GONE);

			// The dot is shown by default and then overridden below. With an empty msgId there is
			// nothing to look up, so the dot is hidden.
			mHolder.tvRedPoint.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(messageInfo.msgId)) {
				if (messageInfo.messageType == 1) {
					mHolder.tvRedPoint.setVisibility(MyMessageReadStatusHelper.isReadThisActivityAD(messageInfo.msgId) ? View.GONE : View.VISIBLE);
				} else if (messageInfo.messageType == 0) {
					mHolder.tvRedPoint.setVisibility(MyMessageReadStatusHelper.isReadThisSystemMessage(messageInfo.msgId) ? View.GONE : View.VISIBLE);
				} else {
					mHolder.tvRedPoint.setVisibility(View.GONE);
				}
			} else {
				mHolder.tvRedPoint.setVisibility(View.GONE);
			}
			// Type 0 gets the system icon and type 1 the zone icon. Resource 0 clears the
			// background.
			mHolder.ivIcon.setBackgroundResource(messageInfo.messageType == 0 ? R.drawable.icon_system_notify :
					messageInfo.messageType == 1 ? R.drawable.icon_dada_zone : 0);
			break;
		}

		mHolder.tvTitle.setText(messageInfo.title);

		// A receiverTime of 0 means no time is known, and the time label is hidden.
		if (messageInfo.receiverTime == 0) {
			mHolder.tvReceiverTime.setVisibility(View.GONE);
		} else {
			mHolder.tvReceiverTime.setVisibility(View.VISIBLE);
			Date today = new Date(TimeUtil.getServerTime());
			Date date = new Date(messageInfo.receiverTime);

			// The gap is measured against server time by TimeUtil.howManyDays. A gap of 0 shows
			// the time of day, 1 shows the word for yesterday, and anything else shows the full
			// date as MM/dd/yyyy.
			int days = TimeUtil.howManyDays(today, date);

			if (days == 0) {
				// 显示时间
				String timeString = TimeUtil.dateFormatToString(date, "a hh:mm");
				// The "a hh:mm" pattern puts the AM/PM marker first. For example "PM 03:05"
				// becomes "下午 03:05". If the marker is neither AM nor PM, as in some locales, the
				// time is formatted again in 24-hour form, such as "15:05".
				if (timeString.contains("AM")) {
					timeString = timeString.replace("AM", "上午");
				} else if (timeString.contains("PM")) {
					timeString = timeString.replace("PM", "下午");
				} else {
					timeString = TimeUtil.dateFormatToString(date, "HH:mm");
				}

				mHolder.tvReceiverTime.setText(timeString);
			} else if (days == 1) {
				mHolder.tvReceiverTime.setText("昨天");
			} else {
				mHolder.tvReceiverTime.setText(TimeUtil.dateFormatToString(date, "MM/dd/yyyy"));
			}
		}

		mHolder.tvLastMessage.setText(messageInfo.lastMessageText);
		// The last-message line is collapsed when the text is empty.
		mHolder.tvLastMessage.setVisibility(TextUtils.isEmpty(messageInfo.lastMessageText) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class MyMessageHolder {
		ImageView ivIcon;
		TextView tvDescTitle;
		TextView tvTitle;
		TextView tvLastMessage;
		TextView tvReceiverTime;
		TextView tvUnReadNumber;

		TextView tvRedPoint;
		ImageView ivMute;
	}

	/**
	 * The caller's list is kept and sorted in place, so the caller sees the new order, and getList
	 * returns the same reference.
	 */
	public void refreshList(List<MyMessageInfo> messages) {
		dataList = messages;

		if (dataList != null && dataList.size() > 0) {
			Collections.sort(dataList, new MessageComparator());
		}

		notifyDataSetChanged();
	}

	public List<MyMessageInfo> getList() {
		return dataList;
	}
}
