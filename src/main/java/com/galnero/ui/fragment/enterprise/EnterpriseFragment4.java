package com.galnero.ui.fragment.enterprise;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.nologinnojoin.OpenEnterpriseActivity;
import com.galnero.ui.base.BaseFragment;

public class EnterpriseFragment4 extends BaseFragment {

    private Button btConfirm;
    private TextView tishi;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_enterprise4, null);
        btConfirm = view.findViewById(R.id.btConfirm);
        tishi = view.findViewById(R.id.tishi);

        btConfirm.setOnClickListener(view1 -> {
            if(GApp.instance().getUserInfo() == null){
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }else{
                OpenEnterpriseActivity.start(getActivity());
            }
        });

        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(GApp.instance().getUserInfo() == null){
            btConfirm.setText("去登录");
            tishi.setText("您还未登录");
        }else{
            btConfirm.setText("开通企业班车");
            tishi.setText("您还未加入企业班车");
        }
    }


}
