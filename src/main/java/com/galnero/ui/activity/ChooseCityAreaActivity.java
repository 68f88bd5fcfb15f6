/*
 * Screen that lets the user pick a city or an area, hosting one fragment for the choice. When the
 * intent carries an "areaList" extra, the caller's lists and showType are shown directly.
 * Otherwise conditionType picks the start or end lists: they are first read from the SD cache,
 * then loaded by a network request whose raw result is written back to the same cache key. setData
 * maps showType 1, 2 or 3 to a fragment. Network failure shows an error layout only while no
 * fragment is on screen.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galnero.R;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.entity.CityAreaInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.error.NetworkError;
import com.galnero.network.parser.AreaListParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.fragment.ChooseAreaFragment;
import com.galnero.ui.fragment.ChooseCityFragment;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;

/**
 * 选择城市和区域
 */
@Tag(getTagName = "ChooseCityAreaActivity")
public class ChooseCityAreaActivity extends SecondaryActivity {

    /**
     * Token sent with the area-list request; onSuccess and onFailure switch on it to route the
     * reply.
     */
    private final static int TOKEN_GET_AREA = 1;
    public final static String RESULT_AREA_INFO_KEY = "areaInfo";
    public final static int CONDITION_TYPE_START = 1;       //选择区域类型1：出发地
    public final static int CONDITION_TYPE_END = 2;         //选择区域类型2：目的地
    private int conditionType = CONDITION_TYPE_START;       //选择类型
    private String titleName;
    private BaseFragment childFragment;
    /**
     * True when the lists came from the intent; setData passes its negation to ChooseAreaFragment.
     */
    private boolean isOutSideData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city_area);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            titleName = "选择区域";
        }
        // The presence of the extra, not its content, picks the mode; conditionType keeps its
        // default START in this branch.
        if (intent.hasExtra("areaList")) {
            isOutSideData = true;
            int showType = intent.getIntExtra("showType", -1);
            ArrayList<ArrayList<CityAreaInfo>> areaLists = (ArrayList<ArrayList<CityAreaInfo>>) intent.getSerializableExtra("areaList");
            initView();
            setData(showType, areaLists);
        } else {
            // A missing extra yields 0, which matches neither constant, so parserList then hands
            // setData null lists with showType 1.
            conditionType = intent.getIntExtra("conditionType", 0);
            initView();
            initData();
        }
    }

    private void initView() {
        setTitleView(titleName, null);
    }

    private void initData() {
        showLoadingLayout();
        // A non-empty cached copy is parsed and shown, and requestAreaList still runs afterwards;
        // a successful reply builds a new fragment that replaces the cached one.
        CacheFromSDUtil.getCache("cache.key.area.list", new CacheFromSDUtil.CacheListener() {
            @Override
            public void onGetCache(String cache) {
                if (!StringUtil.isEmptyString(cache)) {
                    AreaListParser parser = new AreaListParser();
                    parser.parser(cache);
                    parserList(parser);
                }
            }
        });
        requestAreaList();
    }

    private void parserList(AreaListParser parser) {
        ArrayList<ArrayList<CityAreaInfo>> outerAreaList = null;
        // Stays 1 when conditionType is neither START nor END.
        int recordShowType = 1;
        if (conditionType == CONDITION_TYPE_START) {//如果是出发地
            outerAreaList = parser.startList;
            recordShowType = parser.startShowType;
        } else if (conditionType == CONDITION_TYPE_END) {//目的地
            outerAreaList = parser.endList;
            recordShowType = parser.endShowType;
        }
        setData(recordShowType, outerAreaList);
    }

    private void setData(int showType, ArrayList<ArrayList<CityAreaInfo>> outerAreaList) {
        // For any value other than 1, 2 or 3, childFragment is left as it was; on a first call it
        // is still null, so the toast is shown and the screen finishes.
        switch (showType) {
            case 1:
				/*设定刚启动应用时，所在的城市*/
                childFragment = ChooseCityFragment.newInstance(outerAreaList, null, false);
                break;
            case 2:
				/*显示区域列表*/
                childFragment = ChooseAreaFragment.newInstance(outerAreaList, !isOutSideData);
                break;
            case 3:
				/*由用户去选择城市*/
                setTitleView("选择城市", null);
                childFragment = ChooseCityFragment.newInstance(outerAreaList, titleName, true);
                break;
        }
        if (childFragment != null) {
            // replace swaps out any fragment already in rootLayout, so the cached result and the
            // network result do not stack.
            getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, childFragment).commit();
        } else {
            ToastUtils.show("目前暂不支持返回的地点类型：" + showType+"\n请升级版本");
            finish();
        }
    }

    /**
     * 获取地区集合
     */
    private void requestAreaList() {
        UrlHttpManager.getInstance().getAreaList(this, TOKEN_GET_AREA);
    }

    @Override
    public void onSuccess(ResultData resultData, int requestLinkID, int token) {
        dismissDialog();
        switch (token) {
            case TOKEN_GET_AREA:
                showContentLayout();
                // Only a successful reply is shown and saved, under the key that initData reads;
                // otherwise the content layout is shown with whatever fragment is already there.
                if (resultData.isSuccess()) {
                    AreaListParser parser = (AreaListParser) resultData.inflater();
                    parserList(parser);
                    CacheFromSDUtil.saveCache("cache.key.area.list", resultData.getDataStr());
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestLinkID, String msg, int code, int token, BaseError baseError) {
        dismissDialog();
        switch (token) {
            case TOKEN_GET_AREA:
                // A fragment already built from the cache or the intent stays visible, so the
                // error layouts appear only when nothing has been shown yet.
                if (childFragment == null) {
                    if (baseError instanceof NetworkError) {
                        setErrorLayoutTextView(getResources().getString(R.string.default_nonetwork_str));
                        showNoNetworkLayout();
                    } else {
                        setErrorLayoutTextView(getResources().getString(R.string.default_error_str));
                        showErrorLayout();
                    }
                }
                break;
        }
    }

    @Override
    public void onRetryClick() {
        // Retry reissues only the network request; the cache is not read again.
        showLoadingLayout();
        requestAreaList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 跳转到{@link ChooseCityAreaActivity}
     *
     * @param currentActivity
     * @param titleName       标题
     * @param conditionType   选择类型 {@link #CONDITION_TYPE_START}{@link #CONDITION_TYPE_END}
     * @param requestCode     回传标识
     */
    public static void startThisActivityForResult(Fragment currentActivity, String titleName, int conditionType, int requestCode) {
        Intent intent = new Intent(currentActivity.getActivity(), ChooseCityAreaActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("conditionType", conditionType);
        currentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到{@link ChooseCityAreaActivity}
     *
     * @param currentActivity
     * @param titleName       标题
     * @param showType        显示哪个控件 1：刚启动应用时，所在的城市控件 2：显示区域列表控件 3：由用户去选择城市控件{@link ChooseCityFragment}
     * @param areaList        要显示的城市列表或者城市区域列表
     * @param requestCode     回传标识
     */
    public static void startThisActivityForResult(Fragment currentActivity, String titleName, int showType, ArrayList<ArrayList<CityAreaInfo>> areaList, int requestCode) {
        Intent intent = new Intent(currentActivity.getActivity(), ChooseCityAreaActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("showType", showType);
        intent.putExtra("areaList", areaList);
        currentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到{@link ChooseCityAreaActivity}
     *
     * @param currentActivity
     * @param titleName       标题
     * @param showType        显示哪个控件 1：刚启动应用时，所在的城市控件 2：显示区域列表控件 3：由用户去选择城市控件{@link ChooseCityFragment}
     * @param areaList        要显示的城市列表或者城市区域列表
     * @param requestCode     回传标识
     */
    public static void startThisActivityForResult(Activity currentActivity, String titleName, int showType, ArrayList<ArrayList<CityAreaInfo>> areaList, int requestCode) {
        Intent intent = new Intent(currentActivity, ChooseCityAreaActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("showType", showType);
        intent.putExtra("areaList", areaList);
        currentActivity.startActivityForResult(intent, requestCode);
    }
}
