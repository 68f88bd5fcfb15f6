/*
 * Lists the chartered vehicle types fetched from the server and hands the tapped one back to the
 * screen that opened it. On a successful reply the list is put into the adapter, and a click
 * listener is attached. That listener returns the chosen bean in the "businfos" extra with
 * RESULT_OK and closes the screen. CharteredBusActivity opens this with request 103 and reads that
 * extra. If the request fails or the reply is unusable, a toast is shown and the screen stays open
 * with nothing to pick.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.CheckBusAdapters;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.BusInfos;

import java.util.List;

public class CheckBusActivity extends FragmentActivity {


    TextView backBtn;
    TextView titleTextView;
    RecyclerView rv;

    LinearLayoutManager llm;
    CheckBusAdapters checkBusAdapters;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bus);

        initViews();
        initEvents();
        initDatas();
    }

    private void initViews() {
        backBtn = findViewById(R.id.backBtn);
        titleTextView = findViewById(R.id.titleTextView);
        // The title is set in code, not in the layout.
        titleTextView.setText("车辆类型");

        rv = findViewById(R.id.recyclerview);
        llm = new LinearLayoutManager(this);

        llm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(llm);
        checkBusAdapters = new CheckBusAdapters(this);
        rv.setAdapter(checkBusAdapters);
    }

    private void initEvents() {
        backBtn.setOnClickListener(v -> finish());

    }

    private void initDatas() {
        get_collection_num();
    }
    /**
     * 获取车型列表
     */
    private void get_collection_num() {

        HttpParams params = new HttpParams();
        RequestParams Oparams = new RequestParams();

        HttpContext.setFormatParams(Oparams);
        params.put(Oparams.getParams());
        // 把获取的数据放到车型对象里
        OkGo.<BusInfos>get(HttpAddress.GET_CAR_TYPE_LIST)
                .tag(this)
                .params(params)
                .execute(new JsonCallback<BusInfos>() {
                    @Override
                    public void onSuccess(Response<BusInfos> response) {
                        // The response is checked for null, but its body is not; a zero ret is
                        // needed before the data is read.
                        if(response!=null&&response.body().getRet()==0) {
                            if (response.body().getData() != null) {
                                List<BusInfos.DataBean.CarTypeListBean> carTypeList = response.body().getData().getCar_type_list();
                                checkBusAdapters.addItems(carTypeList);
                                // The click handler is set only after a successful load, so the
                                // rows can be tapped only once items exist, and each position
                                // indexes carTypeList.
                                checkBusAdapters.setOnItemClickListener(position -> {
                                    Intent intent = new Intent();
                                    intent.putExtra("businfos", carTypeList.get(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                });
                            } else {
                                // The trailing digits 1, 2 and 3 tell apart the three failure
                                // paths: no data, non-zero ret, and a request error.
                                ToastUtils.show("CheckBusActivity网络异常，请重试1");
                            }
                        }else{
                            ToastUtils.show("CheckBusActivity网络异常，请重试2");
                        }
                    }

                    @Override
                    public void onError(Response<BusInfos> response) {
                        ToastUtils.show("CheckBusActivity网络异常，请重试3");
                    }
                });
    }





}
