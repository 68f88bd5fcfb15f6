/*
 * Backs a SectionIndexer ListView of SortCityInfo rows, showing the Chinese city name. A header
 * with the sort key appears only on the first row of each run of equal keys. getSections returns
 * null, so only the position and section lookups carry data. refreshView swaps in a new list and
 * redraws, ignoring null.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.SortCityInfo;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements SectionIndexer{

	/** 城市列表。 */
	private ArrayList<SortCityInfo> list = new ArrayList<SortCityInfo>();

	/** 界面上下文。 */
	private Context context;

	/**
	 * Obtained once from the context's system service and reused for every row inflated.
	 */
	private LayoutInflater inflater;

	public CityListAdapter(Context context, ArrayList<SortCityInfo> list) {
		this.context = context;
		// The constructor accepts null; getCount then reports 0 until refreshView supplies a list.
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 刷新界面。
	 */
	public void refreshView(ArrayList<SortCityInfo> List) {
		// A null argument keeps the current list rather than clearing it.
		if (null == List)
			return;
		this.list = List;
		notifyDataSetChanged();
	}

	public ArrayList<SortCityInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		if(null == list)
			return 0;
		return list.size();
	}

	@Override
	public SortCityInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before any view reuse, so a null entry returns before a row is inflated
		// or bound.
		SortCityInfo item = list.get(position);
		if (item == null)
			return null;
		TempView tempView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city_list_item, null);
			tempView = new TempView();
			tempView.indexTextView = (TextView) convertView.findViewById(R.id.indexTextView);
			tempView.lineView = convertView.findViewById(R.id.lineView);
			tempView.cityTextView = (TextView) convertView.findViewById(R.id.cityTextView);
			convertView.setTag(tempView);
		} else {
			tempView = (TempView) convertView.getTag();
		}

		SortCityInfo last = null;
		if(position > 0)
			last = list.get(position - 1);

		// The header and its line are hidden when this row's key equals the previous one. For
		// example, keys A, A, B give headers on rows 0 and 2 only. Row 0 always shows one.
		if (last != null && item.sort.equals(last.sort))
		{
			tempView.indexTextView.setVisibility(View.GONE);
			tempView.lineView.setVisibility(View.GONE);
		}
		else
		{
			tempView.indexTextView.setVisibility(View.VISIBLE);
			tempView.lineView.setVisibility(View.VISIBLE);
			tempView.indexTextView.setText(item.sort);
		}


		tempView.cityTextView.setText(item.cityNameCn);

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Gives the first key character as an int code, so "C" yields 67.
		return list.get(position).sort.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose uppercased first key character equals section, or -1 when
		// none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sort;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class TempView {
		TextView indexTextView;
		TextView cityTextView;
		View lineView;
	}
}
