/*
 * Adapts CityAreaInfo items for a ListView, showing each city name with a letter header on the
 * first row of each run of equal sort keys. Data arrives through one of two methods. refreshList
 * keeps only the first city of each inner list and stamps its sort key from the pinyin given by
 * PinyinHelper. refreshFlatList installs the given list as it is. getSectionForPosition and
 * getPositionForSection map between rows and section characters, so an index bar can jump to a
 * letter. Until either refresh method runs, the list is null and the adapter reports zero rows.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;
import com.galnero.methods.pinyin.PinyinHelper;

import java.util.ArrayList;

public class ChooseCityAdapter extends BaseAdapter {

    /**
     * Null until refreshList or refreshFlatList runs; getCount and getItem treat null as empty.
     */
    private ArrayList<CityAreaInfo> list;
    private Context context;

    public ChooseCityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if(null != list)
        {
            return list.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public CityAreaInfo getItem(int position) {
        if(null == list)
            return null;
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_choose_city, null);
            holder.textView = view.findViewById(R.id.tvCity);
            holder.vLine = view.findViewById(R.id.vLine);
            holder.indexTextView = view.findViewById(R.id.indexTextView);
            holder.lineView = view.findViewById(R.id.lineView);
            // Caches the looked-up views on the row, so a recycled row skips the findViewById
            // calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CityAreaInfo item = getItem(position);
        holder.textView.setText(item.cityName);

        // The header shows only when the sort key differs from the row above. For example, sorts
        // A, A, B show headers on rows 0 and 2 and the vLine divider on row 1. Row 0 always gets a
        // header, because last stays null.
        CityAreaInfo last = null;
        if(position > 0)
            last = list.get(position - 1);

        // item.sort must be non-null here; refreshList sets it, while refreshFlatList needs items
        // that already carry it.
        if(last != null && item.sort.equals(last.sort)  )
        {
            holder.indexTextView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.vLine.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.vLine.setVisibility(View.GONE);
            holder.indexTextView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.indexTextView.setText(item.sort);

        }

        return view;

    }

    public void refreshList(ArrayList<ArrayList<CityAreaInfo>>list) {
        ArrayList<CityAreaInfo> l = new ArrayList<>();
        // Null or empty inner lists are skipped, so each non-empty group gives exactly one row.
        // For example, groups of 5, 0 and 2 cities yield two rows.
        for (ArrayList<CityAreaInfo> lt : list) {
            if (lt != null && lt.size() > 0) {
                // Writes the key into the caller's own CityAreaInfo object, taking the first
                // character of the pinyin and uppercasing it. If the pinyin starts with 'b', the
                // key is "B".
                lt.get(0).sort = String.valueOf(PinyinHelper.getFirstPinYin(lt.get(0).cityName).charAt(0)).toUpperCase();
                l.add(lt.get(0));
            }
        }
        this.list = l;
        notifyDataSetChanged();
    }


    public void refreshFlatList(ArrayList<CityAreaInfo>list) {
        // Keeps the caller's list object itself, so later changes to that list show on the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }


    private static class ViewHolder {
        TextView textView;
        View vLine;
        TextView indexTextView;
        View lineView;
    }

    public ArrayList<CityAreaInfo> getList() {
        return list;
    }

    /**
     * Returns the character code of the row's first sort character, e.g. 'B' gives 66. The list
     * must be non-null and the position in range.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).sort.charAt(0);
    }

    /**
     * Linear scan for the first row whose uppercased first sort character equals section. Returns
     * -1 if no row matches, and also when the list is null, since getCount is then 0.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sort;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
