/*
 * Lists address search results in a ListView, highlighting the typed keyword in each title and
 * building a detail line under it. Bus stop entries get their detail from an asynchronous AMap
 * reverse geocode. The result is cached in detailMap by title and shown after the list rebinds.
 * Other entries combine the city, the district name and the description. The selected position and
 * canClickStyle decide whether the confirm button or the check mark shows, and the confirm button
 * reports taps through OnClickEvent.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galnero.R;
import com.galnero.common.utils.CharacterParser;
import com.galnero.entity.AddressInfo;
import com.galnero.methods.MyLocationManager;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址搜索列表
 */
public class SearchAddressAdapter extends BaseAdapter {

    private String keyword;

    private LayoutInflater layoutInflater;

    private ArrayList<AddressInfo> list;

    /**
     * Holder of the row most recently bound; getView overwrites it on every call.
     */
    ViewTemp viewTemp;

    /**
     * -1 selects no row, since positions start at 0.
     */
    private int selectedPosition = -1;

    private Context context;

    /**
     * True shows the confirm button on the selected row; false shows the check mark instead.
     */
    private boolean canClickStyle = true;

    private OnClickEvent listener;
    /**
     * Formatted reverse-geocode addresses keyed by the entry's mainAddress, filled by the geocode
     * callback and read on later binds; entries with the same title share one value.
     */
    private Map<String, String> detailMap = new HashMap<>();
    /**
     * Stays null if creation in the constructor throws, and then no reverse geocode is started for
     * bus stops.
     */
    private GeocodeSearch geocoderSearch;

    public SearchAddressAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        try {
            geocoderSearch = new GeocodeSearch(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is past the end.
        if (list == null || list.size() <= position) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated and its views cached in the tag only when no recycled view is passed
        // in; otherwise the cached holder is read back from the tag.
        if (view == null) {
            viewTemp = new ViewTemp();
            view = layoutInflater.inflate(R.layout.item_search_address, null);
            viewTemp.rootLayout = view.findViewById(R.id.rootLayout);
            viewTemp.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            viewTemp.descTextView = (TextView) view.findViewById(R.id.descTextView);
            viewTemp.tvOk = view.findViewById(R.id.tvOk);
            viewTemp.ivChoice = view.findViewById(R.id.ivChoice);
            view.setTag(viewTemp);
        } else {
            viewTemp = (ViewTemp) view.getTag();
        }
        // Reads the list directly, so getView needs a non-null list covering position i.
        final AddressInfo infoBean = list.get(i);
        // An empty title shows the [位置] placeholder with no highlight.
        if (StringUtil.isEmptyString(infoBean.mainAddress)) {
            viewTemp.titleTextView.setText("[位置]");
        } else {
            viewTemp.titleTextView.setText(infoBean.mainAddress);
            String address = infoBean.mainAddress;
            if (!StringUtil.isEmptyString(keyword)) {
                SpannableStringBuilder style = new SpannableStringBuilder(address);
                ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_main));
                //地址的拼音
                String addressPinyin = CharacterParser.getInstance().getSelling(address);
                //地址里包含了关键字
                int index = address.toLowerCase().indexOf(keyword.toLowerCase());
                // The match ignores case. For example, title "Metro Station" with keyword "sta"
                // matches at index 6, which highlights characters 6 to 9.
                if (index != -1 && index + keyword.length() <= address.length()) {
                    style.setSpan(orangeSpan, index,
                            index + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // If the title's pinyin from CharacterParser starts with the keyword
                // (case-sensitive), the title's first keyword.length() characters are highlighted.
                // Because the same span object is reused, this range replaces the earlier one when
                // both tests pass.
                if (addressPinyin.startsWith(keyword)) {
                    int keywordLength = keyword.length();
                    if (keywordLength <= address.length()) {
                        style.setSpan(orangeSpan, 0, keywordLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                viewTemp.titleTextView.setText(style);
            } else {
                viewTemp.titleTextView.setText(address);
            }
        }
        if (TextUtils.isEmpty(infoBean.mainAddress)) {
            viewTemp.descTextView.setText("");
        } else if (infoBean.mainAddress.contains("公交站")) {
            if (detailMap.containsKey(infoBean.mainAddress)) {
                final String detailStr = detailMap.get(infoBean.mainAddress);
                // Drops everything up to and including the first 省. When there is none, indexOf
                // gives -1, so substring(0) shows the whole string.
                final String address = detailStr.substring(detailStr.indexOf("省") + 1);
                viewTemp.descTextView.setText(address);
            } else {
                // No cached detail yet, so the line stays blank. Once the geocode callback stores
                // a result and calls notifyDataSetChanged, this row finds its entry in detailMap.
                viewTemp.descTextView.setText("");
                if (geocoderSearch != null) {
                    GeocodeSearch rowSearch;
                    // A separate GeocodeSearch per request gives each row its own listener. If one
                    // cannot be created, the shared instance is used and its listener is replaced
                    // by this row's.
                    try {
                        rowSearch = new GeocodeSearch(context);
                    } catch (AMapException e) {
                        e.printStackTrace();
                        rowSearch = geocoderSearch;
                    }
                    rowSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                            if (result != null) {
                                final String detailStr = result.getRegeocodeAddress().getFormatAddress();
                                detailMap.put(infoBean.mainAddress,detailStr);
                            }
                            // Rebinds the list whether or not a result came back.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });

                    LatLonPoint latLonPoint = new LatLonPoint(infoBean.latitude,infoBean.longitude);
                    // Looks up the address within 200 metres of the entry's coordinates, given in
                    // AMap's coordinate type.
                    RegeocodeQuery rg = new RegeocodeQuery(latLonPoint,200,GeocodeSearch.AMAP);
                    rowSearch.getFromLocationAsyn(rg);
                }
            }
        } else if (!TextUtils.isEmpty(infoBean.descAddress) || !TextUtils.isEmpty(infoBean.aDName)) {
            if (TextUtils.isEmpty(infoBean.aDName)) {
                viewTemp.descTextView.setText(infoBean.descAddress);
            } else {
                if (TextUtils.isEmpty(infoBean.descAddress)) {
                    viewTemp.descTextView.setText(infoBean.aDName);
                } else {
                    // When the description and district name are equal, the text is shown once
                    // after the city name. Otherwise city, district and description are joined:
                    // city A, district B and description C give ABC.
                    if (infoBean.descAddress.equals(infoBean.aDName)) {
                        viewTemp.descTextView
                                .setText(MyLocationManager.getInstance().getCityCn(infoBean.cityCode) + infoBean.descAddress);
                    } else {
                        viewTemp.descTextView.setText(MyLocationManager.getInstance().getCityCn(infoBean.cityCode)
                                + infoBean.aDName + infoBean.descAddress);
                    }
                }
            }
        } else {
            viewTemp.descTextView.setText("");
        }

        // The selected row gets the f8f8f8 background and shows tvOk or ivChoice depending on
        // canClickStyle; other rows use the selector background with both hidden.
        if (selectedPosition == i) {
            viewTemp.rootLayout.setBackgroundResource(R.color.color_f8f8f8);
            if (canClickStyle) {
                viewTemp.tvOk.setVisibility(View.VISIBLE);
                viewTemp.ivChoice.setVisibility(View.INVISIBLE);
            } else {
                viewTemp.ivChoice.setVisibility(View.VISIBLE);
                viewTemp.tvOk.setVisibility(View.INVISIBLE);
            }
        } else {
            viewTemp.rootLayout.setBackgroundResource(R.drawable.selector_white_gray_item_bg);
            if (canClickStyle) {
                viewTemp.tvOk.setVisibility(View.INVISIBLE);
                viewTemp.ivChoice.setVisibility(View.INVISIBLE);
            } else {
                viewTemp.ivChoice.setVisibility(View.INVISIBLE);
                viewTemp.tvOk.setVisibility(View.INVISIBLE);
            }
        }
        // Set on every row, though tvOk is visible only on the selected row; the callback receives
        // no position.
        viewTemp.tvOk.setOnClickListener((view1) -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        return view;
    }


    //listview优化内部类
    private static class ViewTemp {
        private View rootLayout;
        private TextView titleTextView;
        private TextView descTextView;
        private View ivChoice;
        private View tvOk;
    }

    //高亮关键词
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Does not redraw; the new selection shows only after the next refreshList, setCanClickStyle
     * or notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Keeps the given list by reference and redraws; null leaves the list view empty.
     */
    public void refreshList(ArrayList<AddressInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<AddressInfo> getList() {
        return list;
    }

    /**
     * Redraws so the selected row switches between the confirm button and the check mark at once.
     */
    public void setCanClickStyle(boolean canClickStyle) {
        this.canClickStyle = canClickStyle;
        notifyDataSetChanged();
    }

    public void setOnClickEvent(OnClickEvent listener) {
        this.listener = listener;
    }

    public interface OnClickEvent {
        void onClick();
    }

}
