/*
 * Full-size overlay view that shows a list of strings with at most one checked entry and acts as a
 * popup when its visibility is toggled. initView inflates the layout, fixes the list at half the
 * screen height and wires the item and background clicks. setData passes the list and the starting
 * selection to the inner StrAdapter, which holds the selected position. Picking a different item
 * updates that position, hides the overlay and calls OnChooseListener with the new index.
 */
package com.galnero.ui.popuwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.Global;
import com.galnero.R;

import java.util.ArrayList;

public class ChooseStringPopupWindow extends FrameLayout implements View.OnClickListener {
    private View mLayout;
    private StrAdapter adapter;
    private ListView listView;
    private LinearLayout llPwView;
    private OnChooseListener chooseListener;

    public ChooseStringPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChooseStringPopupWindow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLayout = View.inflate(getContext(), R.layout.popup_window_choose_str, null);
        llPwView = (LinearLayout) mLayout.findViewById(R.id.llPwView);
        addView(mLayout);

        listView = (ListView) mLayout.findViewById(R.id.listView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // The list height is fixed at half of Global.screenHeight whatever the item count, so long
        // lists scroll inside it.
        lp.height = Global.screenHeight / 2;
        listView.setLayoutParams(lp);
        adapter = new StrAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on an item hides the overlay, but the listener fires only when the
                // tapped position differs from the current selection. Tapping the already checked
                // item just closes the overlay.
                setVisibility(View.GONE);
                if (adapter.getSelectedPosition() != position) {
                    adapter.setSelectedPosition(position);
                    if (chooseListener != null) {
                        chooseListener.choose(position);
                    }
                }
            }
        });

        // Taps that reach the outer layout close the overlay without changing the selection.
        mLayout.setOnClickListener(this);
    }

    /**
     * Replaces the list and the selection without calling the listener. Passing -1 leaves no item
     * checked.
     */
    public void setData(ArrayList<String> mList, int position) {
        adapter.refreshList(mList, position);
    }

    public int getChoosePosition() {
        return adapter.getSelectedPosition();
    }

    public void setGravity(int gravity) {
        llPwView.setGravity(gravity);
    }

    @Override
    public void onClick(View v) {
        if (v == mLayout) {
            setVisibility(View.GONE);
        }
    }

    private class StrAdapter extends BaseAdapter {

        private ArrayList<String> strList;
        /**
         * -1 means no item is checked, since no row position equals it.
         */
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return strList == null ? 0 : strList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_popup_window_str, null);
            TextView tvStr = (TextView) view
                    .findViewById(R.id.tvStr);
            ImageView ivChoose = (ImageView) view
                    .findViewById(R.id.ivChoose);

            tvStr.setText(strList.get(position));
            // Only the row at selectedPosition shows the check icon and the selected text state.
            if (selectedPosition == position) {
                tvStr.setSelected(true);
                ivChoose.setVisibility(View.VISIBLE);
            } else {
                tvStr.setSelected(false);
                ivChoose.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Swaps the list but keeps the current selection.
         */
        public void refreshList(ArrayList<String> strList) {
            refreshList(strList, getSelectedPosition());
        }

        /**
         * Keeps the current list and changes only the selection.
         */
        public void refreshList(int position) {
            refreshList(strList, position);
        }

        public void refreshList(ArrayList<String> strList, int position) {
            this.strList = strList;
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.chooseListener = listener;
    }

    public interface OnChooseListener {

        /**
         * Receives the newly chosen row index within the list given to setData.
         */
        public void choose(int position);
    }
}
