/*
 * Resubmits a distributor application from one screen, either to correct it or to unfreeze it, as
 * chosen by the "page_from_type" extra ("1" means unfreeze). The static launcher packs the record
 * id, an optional referrer (id, name, phone), an id-card code and the earlier name into extras,
 * and onCreate reads them to fill the form. A referrer can be replaced by scanning a distributor's
 * card: permission check, capture screen, onActivityResult, then a lookup that overwrites tj_id.
 * In unfreeze mode, submitting posts name, id and tj_id as JSON, and success opens the main screen
 * and then the requesting-state screen.
 */
package com.galnero.ui.activity.toberetailer.request;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorReferrerBean;
import com.galnero.entity.DistributorUnfreeze;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.toberetailer.requeststate.RetailerRequestingActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.SelectJobPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class FixOrUnfreezeRetailerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_back;
    private LinearLayout ll_zxing_fxs;
    private TextView tv_title, tv_phone, tv_bottom_deal;
    private EditText et_name;
    private LinearLayout tj_view;

    private LinearLayout ll_tj_name, ll_tj_phone;
    private TextView tv_tj_name, tv_tj_phone;

    private String pageTypeFrom = "0"; // 页面跳转来源类型，0=整改跳转页面  1=解冻跳转页面
    private static final String PAGE_FROM_TYPE = "page_from_type"; // 对应上面type
    /**
     * These keys link launchFixOrUnfreezeRetailerActivity to the readers in onCreate and
     * showLeftRequestContent, so a key renamed on one side only yields null on the other.
     */
    private static final String ID = "id";
    private static final String TJ_ID = "tj_id";
    private static final String TJ_NAME = "tj_name";
    private static final String TJ_PHONE = "tj_phone";
    private static final String SFZ_CODE = "sfz_code";
    private static final String LEFT_NAME = "leftName";
    private static final int texNum = 120;

    /**
     * tj_id starts as the launcher's referrer id and is overwritten by a successful QR lookup;
     * whatever it holds at submit time is sent as referrerDistributorId, and an empty string is
     * sent when there is no referrer.
     */
    private String tj_id = "", id = "";
    /**
     * onKeyDown reads this pair only, and treats the popup as open just when both are non-null and
     * popSelectJob is showing.
     */
    private SelectJobPop selectJobPop;
    private PopupWindow popSelectJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_or_unfreeze_retailer);
        // Replaces the default "0" with the launcher's value and assumes the intent carries a
        // bundle, which the static launcher always supplies.
        pageTypeFrom = getIntent().getExtras().getString(PAGE_FROM_TYPE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("分销商申请");
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        String leftName = getIntent().getExtras().getString(LEFT_NAME);
        et_name.setText(leftName);
        tv_phone = findViewById(R.id.tv_phone);
        tj_view = findViewById(R.id.tj_view);

        ll_zxing_fxs = findViewById(R.id.ll_zxing_fxs);
        ll_zxing_fxs.setOnClickListener(this);
        tv_bottom_deal = findViewById(R.id.tv_bottom_deal);
        tv_bottom_deal.setOnClickListener(this);
        ll_tj_name = findViewById(R.id.ll_tj_name);
        tv_tj_name = findViewById(R.id.tv_tj_name);
        ll_tj_phone = findViewById(R.id.ll_tj_phone);
        tv_tj_phone = findViewById(R.id.tv_tj_phone);
        // The views must be bound above before this runs, since showLeftRequestContent writes into
        // tj_view and the referrer and phone text views.
        limitSpeechTextNum();
        showLeftRequestContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the job popup is showing, Back only closes it and consumes the key; clearing both
        // references makes the next Back reach super and leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (selectJobPop != null && popSelectJob != null && popSelectJob.isShowing()) {
                selectJobPop.dismissPop();
                popSelectJob = null;
                selectJobPop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // A tap that FastClickUtils.isFastClick reports as too quick is dropped before any branch
        // runs, so it cannot trigger the scan or submit path.
        if (FastClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.ll_zxing_fxs: // 二维码
                checkZxingOpenPermiss();
                break;
            case R.id.tv_bottom_deal: // 提交
                // Only the exact string "1" picks unfreeze; "0" and any other value take the
                // update branch.
                if (pageTypeFrom.equals("1")) {
                    distributor_unfreeze();
                } else {
                    distributor_update();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测当前二维码权限
     */
    private void checkZxingOpenPermiss() {
        // From API 23 a tip is shown and permissions are requested with code 4, and the scanner
        // opens only later from onRequestPermissionsResult; on older APIs the permissions are
        // granted at install time, so it opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String message = "分销商二维码扫描需要拍照、访问相册、存储图片文件权限";
            Apputils.permissApplyToast(FixOrUnfreezeRetailerActivity.this, message, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(FixOrUnfreezeRetailerActivity.this, permissionManifestCamera, 4);
        } else {
            jumpToZxing();
        }
    }

    /**
     * 跳转到二维码扫描页面
     */
    private void jumpToZxing() {
        Intent intent = new Intent(FixOrUnfreezeRetailerActivity.this, CaptureActivity.class);
        // The scan result comes back to onActivityResult under JUMP_ZXING_CODE.
        startActivityForResult(intent, JUMP_ZXING_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown in checkZxingOpenPermiss is closed on every result, granted or not.
        Apputils.dissMissPermissTipPop();
        switch (requestCode) {
            // Code 4 matches the request made in checkZxingOpenPermiss.
            case 4:
                if (permissionCheck(1)) {
                    jumpToZxing();
                } else {
                    ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only request code onActivityResult acts on; results under other codes are ignored.
     */
    private static final int JUMP_ZXING_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JUMP_ZXING_CODE:
                // A cancelled scan does nothing; on RESULT_OK the intent is expected to carry
                // extras holding "qr_scan_result".
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Only a distributor's card gives an id; any other code makes no request.
                    String distributorId = ZxingUtils.getZxingId(bundle.getString("qr_scan_result"));
                    if (distributorId == null) {
                        ToastWarning.newInstance().show("请扫描分销商的名片二维码");
                    } else {
                        distributor_referrer(distributorId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 界面跳转
     */
    public static void launchFixOrUnfreezeRetailerActivity(String typeFrom, String id, String tj_id, String tj_name, String tj_phone, String sfz, Activity activity, String leftName) {
        // The screen is started with startActivity, not for a result, so nothing is passed back to
        // the calling activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE_FROM_TYPE, typeFrom);
        bundle.putString(ID, id);
        bundle.putString(TJ_ID, tj_id);
        bundle.putString(TJ_NAME, tj_name);
        bundle.putString(TJ_PHONE, tj_phone);
        bundle.putString(SFZ_CODE, sfz);
        bundle.putString(LEFT_NAME, leftName);
        intent.putExtras(bundle);
        intent.setClass(activity, FixOrUnfreezeRetailerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 限制姓名输入长度
     */
    private void limitSpeechTextNum() {
        // Caps the name field at 25 characters.
        limitEdViewContent(et_name, 25);
    }

    private void showLeftRequestContent() {
        id = getIntent().getExtras().getString(ID);
        tj_id = getIntent().getExtras().getString(TJ_ID);
        // With no referrer id, tj_view keeps its visibility from the layout; a non-empty id shows
        // it with the passed name and phone.
        if (tj_id == null || tj_id.equals("")) {
            //  无推荐人
        } else {
            String tj_name = getIntent().getExtras().getString(TJ_NAME);
            String tj_phone = getIntent().getExtras().getString(TJ_PHONE);
            tj_view.setVisibility(View.VISIBLE);
            tv_tj_name.setText(tj_name);
            tv_tj_phone.setText(tj_phone);
        }
        String sfz_code = getIntent().getExtras().getString(SFZ_CODE);
        // The phone comes from the signed-in user's stored mobile rather than from the extras.
        tv_phone.setText(UserInfo.getMobile());
    }

    /**
     * 通过二维码返回的数据获取推荐人信息
     */
    private void distributor_referrer(String distributorId) {
        // The distributor id is part of the path and is also sent as a query parameter, e.g. id
        // "42" gives DISTRIBUTOR_REFERRER + "42/simple". Each headers call adds one pair from
        // HttpContext, with getHeader(true, i) as the name and getHeader(false, i) as the value,
        // for i = 0 to 2.
        OkGo.<DistributorReferrerBean>get(HttpAddress.DISTRIBUTOR_REFERRER + distributorId + "/simple")
                .tag(this)
                .params("distributorId", distributorId, new boolean[0])
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorReferrerBean>(FixOrUnfreezeRetailerActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorReferrerBean> response) {
                        // Code "0" marks success; tj_id is then replaced, so a later unfreeze
                        // submit sends this scanned distributor as the referrer.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            tj_id = response.body().data.id;
                            ll_tj_name.setVisibility(View.VISIBLE);
                            tv_tj_name.setText(response.body().data.name);
                            ll_tj_phone.setVisibility(View.VISIBLE);
                            tv_tj_phone.setText(response.body().data.phone);
                        } else {
                            // Shows the server's message when the body has a non-empty one, else a
                            // generic data-error toast.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorReferrerBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 分销商-解冻
     */
    private void distributor_unfreeze() {
        // The text is trimmed first, so a name of only spaces counts as empty and stops the
        // submit.
        String name = et_name.getText().toString().trim();
        if (name.equals("")) {
            ToastUtils.show("请输入真实姓名");
            return;
        }
        // The JSON body has three fields: the entered name, the record id from the extras, and the
        // current tj_id.
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("id", id);
        data.put("referrerDistributorId", tj_id);
        JSONObject jsonObject = new JSONObject(data);
        // isSpliceUrl(true) keeps any query parameters on the URL while the JSON goes in the
        // request body; the headers match those of the referrer lookup.
        OkGo.<DistributorUnfreeze>post(HttpAddress.DISTRIBUTOR_UNFREEZE)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorUnfreeze>(FixOrUnfreezeRetailerActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorUnfreeze> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // On success the toast uses the application context, then MainActivity
                            // is started with "refresh_fxs_state" and the requesting-state screen
                            // is opened after it; this activity itself is not finished here.
                            OkImgSuccessToast.build(getApplicationContext()).showToast("提交成功", "请等待审批结果");
                            MainActivity.startThisActivity(FixOrUnfreezeRetailerActivity.this, "refresh_fxs_state");
                            RetailerRequestingActivity.launchRetailerRequestingActivity(true, FixOrUnfreezeRetailerActivity.this);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorUnfreeze> response) {
                        // Transport or parse failures end here with a retry message and leave the
                        // form as it was.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 分销商-修改(整改)
     */
    private void distributor_update() {
    }

}
