/*
 * Shows city and district entries in a ListView, flattening grouped results into one list. Each
 * row shows the city name, followed by the district name when areaId is non-zero. The divider is
 * hidden on the last row.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;

import java.util.ArrayList;

/**
 * 行政区域搜索列表
 */
public class SearchCityAreaAdapter extends BaseAdapter {

    private ArrayList<CityAreaInfo> list;

    private Context context;

    public SearchCityAreaAdapter( Context context ) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if ( list != null ) {
            return list.size();
        }
        return 0;
    }

    @Override
    public CityAreaInfo getItem( int position ) {
        if ( list == null ) {
            return null;
        }
        return list.get( position );
    }

    /**
     * Positions double as ids.
     */
    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup ) {
        ViewHolder holder = null;
        if ( view == null ) {
            holder = new ViewHolder();
            view = View.inflate( context, R.layout.item_city, null );
            holder.textView = (TextView) view.findViewById( R.id.tvCity );
            holder.vLine = view.findViewById( R.id.vLine );
            //绑定Holder
            view.setTag( holder );
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Hides the divider on the last row only; with 5 rows, only position 4 has no line.
        if ( i == getCount() - 1 ) {
            holder.vLine.setVisibility( View.GONE );
        } else {
            holder.vLine.setVisibility( View.VISIBLE );
        }

        CityAreaInfo model = getItem( i );
        // An areaId of 0 shows the city name alone; otherwise the city and area names are joined
        // with no separator.
        if ( model.areaId == 0 ) {
            holder.textView.setText( model.cityName );
        } else {
            holder.textView.setText( model.cityName + model.areaName );
        }
        return view;
    }

    /**
     * Stores a flattened copy, so later changes to the nested lists do not show; null input gives
     * no rows.
     */
    public void refreshList( ArrayList<ArrayList<CityAreaInfo>> list ) {
        this.list = getChangeList( list );
        notifyDataSetChanged();
    }

    /**
     * Concatenates the inner lists in order, skipping null and empty ones: [[A,B],null,[],[C]]
     * gives [A,B,C]. Returns null for a null outer list.
     */
    public ArrayList<CityAreaInfo> getChangeList( ArrayList<ArrayList<CityAreaInfo>> list ) {
        if ( list == null ) {
            return null;
        }
        ArrayList<CityAreaInfo> listData = new ArrayList<CityAreaInfo>();
        for ( ArrayList<CityAreaInfo> itemlist : list ) {
            if ( itemlist != null && itemlist.size() > 0 ) {
                for ( CityAreaInfo model : itemlist ) {
                    listData.add( model );
                }
            }
        }
        return listData;
    }

    public void refreshFlatList( ArrayList<CityAreaInfo> list ) {
        // Uses an already flat list as is, without copying.
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<CityAreaInfo> getList() {
        return list;
    }


    //listview优化内部类
    private static class ViewHolder {
        TextView textView;
        View vLine;
    }


}
