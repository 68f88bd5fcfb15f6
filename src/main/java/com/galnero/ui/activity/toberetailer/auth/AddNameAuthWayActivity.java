/*
 * Shows the real-name verification channels the user has bound and lets them re-bind one or add
 * another. Each time the screen resumes it fetches the bound-channel list, hides every channel
 * row, then shows the rows matching channel codes 0 and 2; the code-2 row is hidden again straight
 * after. The add row appears only while the code-0 row stays hidden. Tapping it opens a
 * type-selection popup whose choice, like each re-bind row, opens NameAuthTypeActivity with a
 * channel code. The popup is kept in two fields so the back key can close it first.
 */
package com.galnero.ui.activity.toberetailer.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.DistributorRealNameListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.pop.SelectAuthTypePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

/**
 * 实名认证进入的页面
 * */
public class AddNameAuthWayActivity extends BaseActivity {
    private ImageView image_back;//返回按钮
    private TextView tv_title;
    //原来认证渠道
    private LinearLayout ll_add_other_way;//添加认证渠道
    //上面已绑定的认证渠道
    private LinearLayout ll_zfb;
    private TextView tv_zfb_code;
    private LinearLayout ll_rebind_zfb;

    /**
     * Divider between the two channel rows; it is hidden whenever a non-empty channel list arrives
     * and is never shown again in this class.
     */
    private View tv_line;
    private LinearLayout ll_wx;
    private TextView tv_wx_code;
    private LinearLayout ll_rebind_wx;
    //添加新的渠道
    private TextView tv_content;
    /**
     * Window returned by the popup helper; together with selectAuthTypePop it is set only in
     * showAuthTypePop and cleared when the back key dismisses the popup.
     */
    private PopupWindow popSelectAuthType;
    private SelectAuthTypePop selectAuthTypePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_name_auth_way);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("实名认证");
        image_back=findViewById(R.id.image_back);
        ll_add_other_way=findViewById(R.id.ll_add_other_way);
        ll_zfb=findViewById(R.id.ll_zfb);
        tv_zfb_code=findViewById(R.id.tv_zfb_code);
        ll_rebind_zfb=findViewById(R.id.ll_rebind_zfb);
        tv_line=findViewById(R.id.tv_line);
        ll_wx=findViewById(R.id.ll_wx);
        tv_wx_code=findViewById(R.id.tv_wx_code);
        ll_rebind_wx=findViewById(R.id.ll_rebind_wx);
        tv_content=findViewById(R.id.tv_content);
        // Listeners are attached after every view is bound, since each lambda reads these fields.
        initClick();
    }

    private void initClick() {
        //返回按钮
        image_back.setOnClickListener(v -> {
            // Drops taps that come too soon after the previous one, so a double tap cannot finish
            // or launch twice.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            finish();
        });
        //支付宝重新绑定
        ll_rebind_zfb.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Code 2 is the same channel code that makes the server list reveal ll_zfb, and code 0
            // below matches ll_wx.
            NameAuthTypeActivity.launchNameAuthTypeActivity(2,AddNameAuthWayActivity.this);
        });
        //微信重新绑定
        ll_rebind_wx.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            NameAuthTypeActivity.launchNameAuthTypeActivity(0,AddNameAuthWayActivity.this);
        });
        //添加其他认证渠道
        ll_add_other_way.setOnClickListener(v->{
            if (FastClickUtils.isFastClick()) {
                return;
            }
            showAuthTypePop();
        });
    }


    //返回键先关闭弹窗
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both fields are checked because they are nulled together after a dismiss, and
            // isShowing guards against a window already closed some other way.
            if (selectAuthTypePop != null && popSelectAuthType != null && popSelectAuthType.isShowing()) {
                selectAuthTypePop.dismissPop();
                popSelectAuthType = null;
                selectAuthTypePop = null;
                // Returning true consumes the back press, so the activity stays open while only
                // the popup closes.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取绑定的渠道
        distributor_realNameList();
    }
    /**
     * 获取用户的实名认证渠道
     * */
    private void distributor_realNameList(){
        GetRequest<DistributorRealNameListBean> getRequest=OkGo.get(HttpAddress.DISTRIBUTOR_REALNAMELIST);
        getRequest.tag(this);
        // Adds three header name/value pairs, each taken from HttpContext by index, with true
        // giving the name and false the value.
        getRequest.headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0));
        getRequest.headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1));
        getRequest.headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        getRequest.execute(new DialogCallback<DistributorRealNameListBean>(this) {
            @Override
            public void onSuccess(Response<DistributorRealNameListBean> response) {
                // Only a body whose code is the string "0" counts as success; any other code falls
                // through to the toast below.
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    if(response.body().data.realNameAry!=null && response.body().data.realNameAry.size()!=0){
                        // Everything is hidden first so that only channels present in this
                        // response are shown, even if an earlier resume had revealed other rows.
                        ll_zfb.setVisibility(View.GONE);
                        tv_line.setVisibility(View.GONE);
                        ll_wx.setVisibility(View.GONE);
                        ll_add_other_way.setVisibility(View.GONE);
                        for(int i=0;i<response.body().data.realNameAry.size();i++){
                            if(response.body().data.realNameAry.get(i).channel==0){
                                ll_wx.setVisibility(View.VISIBLE);
                                String accountNo=response.body().data.realNameAry.get(i).accountNo;
                                //仅显示微信前四位
                                if(accountNo.length()>4){
                                    accountNo=accountNo.substring(0,4);
                                }
                                tv_wx_code.setText("("+accountNo+"...)");
                            }else if(response.body().data.realNameAry.get(i).channel==2){
                                ll_zfb.setVisibility(View.VISIBLE);
                                tv_zfb_code.setText("("+response.body().data.realNameAry.get(i).accountNo+")");
                            }
                        }
                        //支付宝渠道不显示
                        ll_zfb.setVisibility(View.GONE);
                        tv_content.setText("添加认证渠道");
                        // With a code-0 entry present the add row is hidden; a list holding only
                        // code 2 leaves the add row visible.
                        ll_add_other_way.setVisibility(ll_wx.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                    }else{
                        ll_add_other_way.setVisibility(View.VISIBLE);
                        tv_content.setText("添加认证渠道");
                    }
                } else {
                    ToastUtils.show(response.body() == null ? "数据异常" : Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                }
            }
            @Override
            public void onError(Response<DistributorRealNameListBean> response) {
                ToastUtils.show( "网络异常，请重试");
                // On a failed request the add row is hidden, so the user cannot add a channel
                // without knowing which are already bound.
                ll_add_other_way.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @param bundle 传递额值
     * @param activity 跳转类
     */
    public static void launchAddNameAuthWayActivity(Bundle bundle, Activity activity) {
        Intent intent = new Intent();
        // A null bundle is allowed and just starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, AddNameAuthWayActivity.class);
        activity.startActivity(intent);
    }
    /**
     * 显示选择认证类型弹窗
     *
     */
    private void showAuthTypePop() {
        selectAuthTypePop = new SelectAuthTypePop(AddNameAuthWayActivity.this);
        // The two flags are true when the matching row is hidden, which the popup receives as its
        // second and third arguments; the chosen type goes straight to NameAuthTypeActivity.
        popSelectAuthType = selectAuthTypePop.showPop(authType -> NameAuthTypeActivity.launchNameAuthTypeActivity(authType,AddNameAuthWayActivity.this),ll_zfb.getVisibility() != View.VISIBLE,ll_wx.getVisibility() != View.VISIBLE);
    }
}
