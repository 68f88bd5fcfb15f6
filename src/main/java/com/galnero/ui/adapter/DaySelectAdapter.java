/*
 * Feeds a list with one row per month, and a reused DaySelectView draws each row. The row view is
 * kept in a ViewHolder tag and reused. The adapter passes the month, that month's cell grid, the
 * schedule list and the listener to the row's init on every getView. Every row gets the same
 * selectedList instance, so days picked in any month build up in one list. Callers read that list
 * through getSelectedList and empty it through clearSelectedList.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnero.entity.AreaLineCalenderInfo;
import com.galnero.entity.LineMonthScheduleInfo;
import com.galnero.ui.view.DaySelectView;
import com.galnero.ui.view.calendar.month.CalendarCellDecorator;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.galnero.ui.view.calendar.month.MonthDescriptor;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DaySelectAdapter extends BaseAdapter {

    private Context context;

    List<MonthDescriptor> months;
    DateFormat weekdayNameFormat;
    Calendar today;
    ArrayList<AreaLineCalenderInfo> scheduleList;
    ArrayList<LineMonthScheduleInfo> monthScheduleList;
    private Listener listener;

    /**
     * Indexed by the same position as months, so it needs at least as many entries as months has.
     */
    List<List<List<MonthCellDescriptor>>> cells ;
    /**
     * This one list is handed to every DaySelectView and returned as is by getSelectedList, so a
     * change made through any of them shows in all rows.
     */
    private ArrayList<String> selectedList = new ArrayList<>();//选中日期

    public DaySelectAdapter(Context context, List<MonthDescriptor> months,
                            DateFormat weekdayNameFormat, Calendar today, List<CalendarCellDecorator> mDecorators, List<List<List<MonthCellDescriptor>>> cells) {
        this.context = context;
        this.months = months;
        this.weekdayNameFormat = weekdayNameFormat;
        this.today = today;
        this.cells = cells;
        selectedList.clear();
    }

    /**
     * notifyDataSetChanged makes each visible month run init again with the new schedule.
     */
    public void setScheduleList(ArrayList<AreaLineCalenderInfo> scheduleList) {
        this.scheduleList = scheduleList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int i) {
        return months.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        //配置 viewHolder
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.daySelectView = new DaySelectView();
            convertView = viewHolder.daySelectView.create(
                    context,
                    weekdayNameFormat,
                    today,
                    null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The selected list is set before init on every call, because a recycled view may last
        // have shown a different month.
        viewHolder.daySelectView.setSelectedList(selectedList);

        viewHolder.daySelectView.init(months.get(position),cells.get(position), scheduleList, listener
        );

        return convertView;
    }

    /**
     * No redraw is triggered here. Rows keep their old grids until the next notifyDataSetChanged.
     */
    public void setCells(List<List<List<MonthCellDescriptor>>> cells) {
        this.cells = cells;
    }

    public class ViewHolder {
        DaySelectView daySelectView;
    }

    public void clearSelectedList(){
        selectedList.clear();
        notifyDataSetChanged();
    }

    public interface Listener{
        void doSuccess();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list does not handle row clicks itself. Only
        // the day cells inside each DaySelectView can respond.
        return false;
    }
}
