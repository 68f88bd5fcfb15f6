/*
 * Inflates fragment_on_and_off_work_bus as this fragment's view. Its lifecycle and result
 * overrides only call the superclass. Its EventBus subscriber methods for network, city, location
 * and pay-state events are marked to run on the main thread and take no action beyond reading the
 * network info.
 */
package com.galnero.ui.activity.scheduled.hometab.onandoffwork;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.event.CurrentCityInfoChangedEvent;
import com.galnero.event.GetLocationSucceedEvent;
import com.galnero.event.NetStateEvent;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.ui.base.BaseFragment_v2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnOffWorkFragment extends BaseFragment_v2  {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is returned to the base class and the container
        // attaches it.
        return inflater.inflate(R.layout.fragment_on_and_off_work_bus, container,false);

    }

    private void bindViewId(View view) {

    }

    @Override
    protected void initData() {

    }


    private void initClick() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Delivered on the main thread by EventBus; it reads the event's NetworkInfo into a local and
     * does nothing further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetStateEvent event) {
        NetworkInfo info = event.info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentCityInfoChangedEvent currentCityInfo) {


    }

    public void refreshNoLoginLayout(){

    }

    public void setNeedUpdateApi(boolean isNeedUpdateApi) {

    }

    /**
     * Returns an empty string for any address and expected type.
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo, int expectedType) {

        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetLocationSucceedEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void initVp() {

    }

    private void toQueryAddress(boolean isFrom) {

    }

    public void showDefault() {

    }

    private void setOnSiteInfo(AddressInfo onSiteInfo) {

    }

    private void setOffSiteInfo(AddressInfo info) {

    }


    private void setSelected(int position) {

    }


}
