/*
 * Backs a ListView of address search results and picks one of three row layouts per item from
 * AddressInfo.itemType: a place row, a row inviting map selection, and a clear row. Place rows
 * colour the part of mainAddress that matches the current keyword, build a second line from the
 * district and description, and show a confirm button only at selectedPosition. For names
 * containing "公交站", the second line comes from an AMap reverse-geocode lookup. The first bind
 * starts the lookup, the callback caches the formatted address in detailMap and calls
 * notifyDataSetChanged, and the next bind reads the cache. setKeyword and setSelectedPosition only
 * store values, which take effect on the next redraw.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galnero.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAddressAdapter extends MyBaseAdapter<AddressInfo> {
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_MORE = 1;
    private static final int TYPE_CLEAR = 2;
    /**
     * getViewTypeCount returns this array's length, so ListView recycling expects the type values
     * 0, 1 and 2 that these constants hold.
     */
    private static final int[] ITEM_TYPE_ARR = {
            TYPE_ADDRESS,
            TYPE_MORE,
            TYPE_CLEAR,
    };

    private String keyword;
    private int selectedPosition = -1;
    private OnClickEvent listener;
    private GeocodeSearch geocoderSearch;
    /**
     * Keyed by a bus-stop mainAddress. It is filled only by the geocode callback and is never
     * cleared in this class.
     */
    private Map<String, String> detailMap = new HashMap<>();

    public QueryAddressAdapter(Context context, List<AddressInfo> dataList) {
        super(context, dataList);
        // If the constructor throws AMapException, the field stays null; getView checks for that
        // before any lookup.
        try {
            geocoderSearch = new GeocodeSearch(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList == null) {
            return super.getItemViewType(position);
        }
        // itemType 0 maps to the address row, 1 to the more row, and any other value to the clear
        // row. A null item gives -1, which getView also sends to the clear branch.
        AddressInfo info = getItem(position);
        if (info != null) {
            if (info.itemType == 0) {
                return TYPE_ADDRESS;
            } else if (info.itemType == 1) {
                return TYPE_MORE;
            } else {
                return TYPE_CLEAR;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        if (dataList == null) {
            return super.getViewTypeCount();
        }
        return ITEM_TYPE_ARR.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MORE) {
            MoreHolder holder;
            // A recycled convertView arrives only for the same view type, so the tag cast to this
            // type's holder matches.
            if (convertView == null) {
                holder = new MoreHolder();
                convertView = View.inflate(mContext, R.layout.item_query_more, null);
                holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
                convertView.setTag(holder);
            } else {
                holder = (MoreHolder) convertView.getTag();
            }
            holder.tvMore.setText(Html.fromHtml("没有合适的？试试地图选址"));
        } else if (viewType == TYPE_ADDRESS) {
            AddressHolder holder;
            if (convertView == null) {
                holder = new AddressHolder();
                convertView = View.inflate(mContext, R.layout.item_query_address, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvMainAddress = (TextView) convertView.findViewById(R.id.tvMainAddress);
                holder.tvDescAddress = (TextView) convertView.findViewById(R.id.tvDescAddress);
                holder.tvConfirm = (TextView) convertView.findViewById(R.id.tvConfirm);
                convertView.setTag(holder);
            } else {
                holder = (AddressHolder) convertView.getTag();
            }
            AddressInfo info = dataList.get(position);
            if (info.addressType == 1) {
                holder.ivIcon.setImageResource(R.drawable.icon_query_address);
            } else {
                holder.ivIcon.setImageResource(R.drawable.icon_query_location);
            }
            if (TextUtils.isEmpty(info.mainAddress)) {
                holder.tvMainAddress.setText("[位置]");
            } else {
                holder.tvMainAddress.setText(info.mainAddress);
                String mainAddress = info.mainAddress;
                // Two highlights are tried with one shared span: a case-insensitive substring
                // match, then a case-sensitive prefix match against the string that
                // CharacterParser.getSelling returns for mainAddress. Example: for mainAddress
                // "North Gate" and keyword "gate", the index is 6 and the end is 10, which is ≤
                // 10, so characters 6–10 are coloured. Because the span object is reused, a second
                // setSpan moves it to the range 0 to keyword.length().
                if (!StringUtil.isEmptyString(keyword)) {
                    SpannableStringBuilder style = new SpannableStringBuilder(mainAddress);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main));
                    String mainAddressSpelling = CharacterParser.getInstance().getSelling(mainAddress);
                    int keywordStartPos = mainAddress.toLowerCase().indexOf(keyword.toLowerCase());
                    if (keywordStartPos != -1) {
                        int keywordEndPos = keywordStartPos + keyword.length();
                        if (keywordEndPos <= mainAddress.length()) {
                            style.setSpan(foregroundColorSpan, keywordStartPos, keywordEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (mainAddressSpelling.startsWith(keyword)) {
                        int keywordEndPosition = keyword.length();
                        // The keyword length is matched against the spelling but applied to the
                        // original text, so this check keeps the span inside mainAddress.
                        if (keywordEndPosition <= mainAddress.length()) {
                            style.setSpan(foregroundColorSpan, 0, keywordEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.tvMainAddress.setText(style);
                } else {
                    holder.tvMainAddress.setText(mainAddress);
                }
            }
            if (TextUtils.isEmpty(info.mainAddress)) {
                holder.tvDescAddress.setText("");
            } else if (info.mainAddress.contains("公交站")) {
                if (detailMap.containsKey(info.mainAddress)) {
                    String address = detailMap.get(info.mainAddress);
                    // Shows the text after the first "市". With no "市", indexOf gives -1 and
                    // substring(0) keeps the whole address. Example: "A市B路1号" shows "B路1号".
                    int startIndex = address.indexOf("市");
                    String showAddress = address.substring(startIndex + 1);
                    holder.tvDescAddress.setText(showAddress);
                } else {
                    holder.tvDescAddress.setText("");
                    // geocoderSearch is null if the constructor failed. In that case no lookup
                    // runs and the description stays blank.
                    if (geocoderSearch != null) {
                        // A new GeocodeSearch is made for each lookup so each row gets its own
                        // listener. If that constructor throws, the shared instance is used and
                        // takes this row's listener.
                        GeocodeSearch search = geocoderSearch;
                        try {
                            search = new GeocodeSearch(mContext);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // A null result caches nothing, but the list still redraws.
                                if (regeocodeResult != null) {
                                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                    detailMap.put(info.mainAddress, address);
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        LatLonPoint lat = new LatLonPoint(info.latitude, info.longitude);
                        // Reverse-geocodes the row's coordinates within a 200f radius using the
                        // AMap coordinate type; the answer arrives later in onRegeocodeSearched.
                        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(lat, 200f, GeocodeSearch.AMAP);
                        search.getFromLocationAsyn(regeocodeQuery);
                    }
                }
            } else {
                // If only one of district and description is present, that one is shown; equal
                // values are shown once; otherwise aDName goes first. Example: "DistrictA" and
                // "Road 5" give "DistrictARoad 5".
                if (TextUtils.isEmpty(info.descAddress) && TextUtils.isEmpty(info.aDName)) {
                    holder.tvDescAddress.setText("");
                } else if (TextUtils.isEmpty(info.aDName)) {
                    holder.tvDescAddress.setText(info.descAddress);
                } else if (TextUtils.isEmpty(info.descAddress)) {
                    holder.tvDescAddress.setText(info.aDName);
                } else {
                    if (info.descAddress.equals(info.aDName)) {
                        holder.tvDescAddress.setText(info.descAddress);
                    } else {
                        holder.tvDescAddress.setText(info.aDName + info.descAddress);
                    }
                }
            }
            if (selectedPosition == position) {
                holder.tvConfirm.setVisibility(View.VISIBLE);
            } else {
                holder.tvConfirm.setVisibility(View.GONE);
            }
            // The listener receives only the clicked view, not the position; with no listener set
            // the tap does nothing.
            holder.tvConfirm.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        } else {
            ClearHolder holder;
            if (convertView == null) {
                holder = new ClearHolder();
                convertView = View.inflate(mContext, R.layout.item_query_clear, null);
                holder.tv_clear = (TextView) convertView.findViewById(R.id.tv_clear);
                convertView.setTag(holder);
            } else {
                holder = (ClearHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    class MoreHolder {
        TextView tvMore;
    }

    class AddressHolder {
        ImageView ivIcon;
        TextView tvMainAddress;
        TextView tvDescAddress;
        TextView tvConfirm;
    }

    class ClearHolder {
        TextView tv_clear;
    }

    public void setOnClickEvent(OnClickEvent listener) {
        this.listener = listener;
    }

    public interface OnClickEvent {
        void onClick(View view);
    }
}
