/*
 * Lets a passenger rate a chartered-car order with star levels, text, photos and an anonymous
 * flag, then posts the rating to the server. onCreate reads the order id and wires the views.
 * Quick-comment chips append phrases to a text box capped at 100 characters. The add tile goes
 * through a permission check to PicSelectActivity, whose chosen paths uploadFile sends one at a
 * time, adding each returned URL to listImgUrl and redrawing the grid through initImaAdd.
 * comment() sends the stars, flag, text and URLs; on success it shows a popup, and the back button
 * and back key dismiss that popup before finishing.
 */
package com.galnero.ui.activity.charteredcar.old.order.stateorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.EvaluateBean;
import com.galnero.entity.OrderCommentBean;
import com.galnero.entity.PictureBean;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.picselect.PicSelectActivity;
import com.galnero.ui.activity.scheduled.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.uppic.AppReleaseUploadApi;
import com.galnero.utils.uppic.UpFileUtils;
import com.galnero.utils.uppic.UpPicBean;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.StarCommentView;
import com.galnero.widget.pop.CommentSuccessPop;
import com.ph.http.PHttp;
import com.ph.http.listener.OnUpdateListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 评价
 */

public class OrderCommentActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult in startTakePic and matched in
     * onActivityResult to collect the picked image paths.
     */
    public static final int JUMP_PIC_CODE = 0x11;

    private StarCommentView view_start_comment;
    public static final String ORDERID = "ORDERID";
    /**
     * Parallel to tv_quick_comment_id and commtentQuick by index: chip i is found from id i, and
     * tapping it appends phrase i, so all three arrays must keep six entries.
     */
    private TextView[] tv_quick_comment = new TextView[6];
    private int[] tv_quick_comment_id = {R.id.tv_quick_comment1, R.id.tv_quick_comment2,
            R.id.tv_quick_comment3, R.id.tv_quick_comment4, R.id.tv_quick_comment5,
            R.id.tv_quick_comment6};
    private String[] commtentQuick = {"服务很好", "司机线路熟悉", "车辆干净", "车辆晚点", "客服无应答", "功能不错"};
    private EditText et_reason;
    private TextView tv_num;
    private ImageView img_hide_name;
    private GroupLayoutGroup group_img;
    /**
     * Server URLs of uploaded photos in upload order; it drives both the thumbnail grid and the
     * imgUrl array sent with the comment.
     */
    private List<String> listImgUrl = new ArrayList<>();
    /**
     * Order id from the launching intent, used as a path segment of the evaluate request and in
     * the refresh event.
     */
    private String orderId = "";
    private ImageView image_back;
    /**
     * Both popup fields are set only after a successful submit and are cleared when the back
     * button or back key dismisses the popup.
     */
    private CommentSuccessPop commentSuccessPop;
    private PopupWindow popCommentSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        orderId = getIntent().getStringExtra(ORDERID);
        image_back = findViewById(R.id.image_back);
        tv_num = findViewById(R.id.tv_num);
        et_reason = findViewById(R.id.et_reason);
        group_img = findViewById(R.id.group_img);
        img_hide_name = findViewById(R.id.img_hide_name);
        // The tag holds the anonymous flag as a Boolean starting at false; the click handler flips
        // it and comment() casts it back, so it must stay a Boolean.
        img_hide_name.setTag(false);
        view_start_comment = findViewById(R.id.view_start_comment);
        // Presets the star view with 5 and 5; comment() later reads its values with getLeavl(true)
        // and getLeavl(false).
        view_start_comment.setLeavl(5, 5);
        initClick();
        // First draw of the grid; with no URLs it holds only the add tile, which reads 3
        // remaining.
        initImaAdd();
    }

    private void initClick() {

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtils drops rapid repeat taps.
                if (FastClickUtils.isFastClick())
                    return;
                // If the success popup is still showing, it is dismissed and both fields are
                // cleared before finishing; otherwise the page just finishes.
                if (commentSuccessPop != null && popCommentSuccess != null && popCommentSuccess.isShowing()) {
                    commentSuccessPop.dismissPop();
                    popCommentSuccess = null;
                    commentSuccessPop = null;
                    finish();
                } else {
                    finish();
                }
            }
        });
        for (int i = 0; i < tv_quick_comment.length; i++) {
            tv_quick_comment[i] = findViewById(tv_quick_comment_id[i]);
            // Copied into a final local so each listener captures its own chip index.
            final int position = i;
            tv_quick_comment[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = et_reason.getText().toString();
                    // An empty box gets the phrase alone; otherwise a full-width comma joins them,
                    // e.g. "车辆干净" then "功能不错" gives "车辆干净，功能不错".
                    if (str.equals("")) {
                        et_reason.setText(commtentQuick[position]);
                    } else {
                        et_reason.setText(str + "，" + commtentQuick[position]);
                    }
                    // setText moves the cursor to the start, so it is placed back at the end.
                    et_reason.setSelection(et_reason.getText().toString().length());
                }
            });
        }
        et_reason.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String text = et_reason.getText().toString();
                // Text over 100 characters is cut to its first 100 with the cursor at the end,
                // e.g. pasting 120 characters leaves 100 and the counter shows "100/100".
                if (text.length() > 100) {
                    ToastUtils.show("请输入100字以内的乘车评价");
                    text = text.substring(0, 100);
                    et_reason.setText(text);
                    et_reason.setSelection(100);
                }
                tv_num.setText(text.length() + "/100");
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                comment();
            }
        });
        img_hide_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                // The tag is the current state; the icon is swapped to the opposite image and the
                // tag flipped, so true pairs with img_circle_select.
                boolean isSelect = (boolean) img_hide_name.getTag();
                img_hide_name.setImageResource(isSelect ? R.mipmap.img_circle_select_no : R.mipmap.img_circle_select);
                img_hide_name.setTag(!isSelect);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page enter and exit are reported to analytics in onResume and onPause.
        UmengEventUp.pageAnalyse("评价页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("评价页面", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the success popup shows, the back key dismisses it, clears the fields, finishes
        // and consumes the event; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (commentSuccessPop != null && popCommentSuccess != null && popCommentSuccess.isShowing()) {
                commentSuccessPop.dismissPop();
                popCommentSuccess = null;
                commentSuccessPop = null;
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkCameraPermiss() {
        // On API 23 and above, a toast explains the need and permissionManifestCamera is requested
        // with code 4, answered in onRequestPermissionsResult; older versions open the picker
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast(this, "评论图片上传需要拍照、访问相册、存储图片文件权限",
                    "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(this, permissionManifestCamera, 4);
        } else {
            startTakePic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4: {
                // Only request code 4 is handled; permissionCheck(1) decides between opening the
                // picker and a toast.
                if (permissionCheck(1)) {
                    startTakePic();
                } else {
                    ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
                }
                break;
            }
        }
    }

    public void startTakePic() {
        // The current photo count is passed to the picker under CURRENT_SELECTED_PIC_NUM.
        startActivityForResult(new Intent(OrderCommentActivity.this, PicSelectActivity.class)
                .putExtra(PicSelectActivity.CURRENT_SELECTED_PIC_NUM, listImgUrl.size()), JUMP_PIC_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == JUMP_PIC_CODE && resultCode == RESULT_OK) {
                // Paths arrive under "picker_result"; a non-empty list opens the wait dialog,
                // which uploadFile dismisses once the list runs out or an upload fails.
                ArrayList<String> mSelectListPath = data.getStringArrayListExtra("picker_result");
                if (mSelectListPath.size() > 0) {
                    WaitDialog.show("正在上传...");
                    uploadFile(mSelectListPath);
                }
            }
        }
    }

    /**
     * Uploads the head of the list and, on success, recurses on the remainder, so uploads run one
     * after another; any failure clears the remaining paths so they are skipped.
     */
    private void uploadFile(final ArrayList<String> mSelectListPath) {
        if (mSelectListPath.size() == 0) {
            WaitDialog.dismiss();
            return;
        }
        // The first path is decoded, compressed and saved to a new file named from getNetTimeC;
        // that copy is uploaded and deleted in both the success and failure callbacks.
        String path = UpFileUtils.saveBitmapToFile(this, UpFileUtils.compressImage(UpFileUtils.getBitmapFromFile(mSelectListPath.get(0))), UpFileUtils.getNetTimeC());
        final File apiUpFile = new File(path);
        PHttp.post(this)
                .server("")
                .api(new AppReleaseUploadApi().setFolder(apiUpFile))
                .request(new OnUpdateListener<UpPicBean>() {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(UpPicBean result) {
                        UpFileUtils.deleteDirWihtFile(apiUpFile);
                        // Removed before the result is checked so that the next call starts from
                        // the following path.
                        mSelectListPath.remove(0);
                        // Only code "0" with data and a non-empty url counts; e.g. with three
                        // picks where the second returns an empty url, the first URL is kept, a
                        // toast shows and the third is never sent.
                        if (result != null && result.code.equals("0") && result.data != null) {
                            String picUrl = result.data.url;
                            if (!TextUtils.isEmpty(picUrl)) {
                                listImgUrl.add(picUrl);
                                // The grid is rebuilt after each URL so thumbnails appear as each
                                // upload finishes.
                                initImaAdd();
                                uploadFile(mSelectListPath);
                            } else {
                                ToastUtils.show("上传失败");
                                mSelectListPath.clear();
                                WaitDialog.dismiss();
                            }
                        } else {
                            ToastUtils.show(String.valueOf("") + (result != null ? result.message : "上传失败"));
                            mSelectListPath.clear();
                            WaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        UpFileUtils.deleteDirWihtFile(apiUpFile);
                        ToastUtils.show("上传失败");
                        mSelectListPath.clear();
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    /**
     * Static launcher that puts the order id under ORDERID.
     */
    public static void toOrderCommentActivity(Activity mactivity, String orderId) {
        Intent intent = new Intent(mactivity, OrderCommentActivity.class);
        intent.putExtra(ORDERID, orderId);
        mactivity.startActivity(intent);
    }

    /**
     * 展示添加的图片
     */
    private void initImaAdd() {
        // The whole grid is rebuilt from listImgUrl on each call.
        if (group_img.getChildCount() > 0) {
            group_img.removeAllViews();
        }
        // Three tiles per row across the screen width minus 48dp, less one pixel; e.g. a 1080px
        // screen at density 3 gives (1080 - 144) / 3 - 1 = 311px, with a fixed 87dp height.
        int width = (Apputils.getScreenWidth(this) - DensityUtil.dip2px(48)) / 3 - 1;
        final int height = DensityUtil.dip2px(87);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        for (int i = 0; i < listImgUrl.size(); i++) {
            final int position = i;
            View inflate = LayoutInflater.from(OrderCommentActivity.this).inflate(R.layout.layout_view_show_pic, null);
            CustomRoundAngleImageView im_show = (CustomRoundAngleImageView) inflate.findViewById(R.id.img_show);
            ImageView im_delect = (ImageView) inflate.findViewById(R.id.img_delect);
            Glide.with(OrderCommentActivity.this).load(listImgUrl.get(i)).into(im_show);
            im_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Deleting by the captured index and then rebuilding reassigns every tile's
                    // index, so the captured positions stay in step with the list.
                    listImgUrl.remove(position);
                    initImaAdd();
                }
            });
            group_img.addView(inflate, params);
            im_show.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The preview wraps every URL in a PictureBean and opens at the tapped index.
                    List<PictureBean> lists = new ArrayList<>();
                    for (int s = 0; s < listImgUrl.size(); s++) {
                        lists.add(new PictureBean(listImgUrl.get(s)));
                    }
                    new PictureBrowsing(OrderCommentActivity.this, getWindow().getDecorView(), lists, position).show();
                }
            });
        }
        // The add tile is appended only while fewer than three photos exist and shows how many
        // remain, e.g. one photo gives "还可上传2张".
        if (listImgUrl.size() < 3) {
            View inflate = LayoutInflater.from(OrderCommentActivity.this).inflate(R.layout.layout_view_add, null);
            TextView tv_num = inflate.findViewById(R.id.tv_num);
            tv_num.setText("还可上传" + (3 - listImgUrl.size()) + "张");
            group_img.addView(inflate, params);
            inflate.findViewById(R.id.ll_container).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    checkCameraPermiss();
                }
            });
        }
    }

    private void comment() {
        // Copies the URLs into the array the bean takes.
        String[] imgUrl = new String[listImgUrl.size()];
        for (int i = 0; i < listImgUrl.size(); i++) {
            imgUrl[i] = listImgUrl.get(i);
        }
        // The bean is built from the two star values, the anonymous tag, the trimmed text and the
        // URLs, and Gson serialises it as the JSON body.
        OrderCommentBean commentBean = new OrderCommentBean(view_start_comment.getLeavl(true), view_start_comment.getLeavl(false),
                (boolean) img_hide_name.getTag(), et_reason.getText().toString().trim(), imgUrl);
        // The URL is CHARTER_ORDER_EVALUATE + orderId + "/evaluate"; three headers are added, each
        // with its key from getHeader(true, i) and its value from getHeader(false, i) for i from 0
        // to 2.
        OkGo.<EvaluateBean>post(HttpAddress.CHARTER_ORDER_EVALUATE + orderId + "/evaluate")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(new Gson().toJson(commentBean))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<EvaluateBean>(this) {
                    @Override
                    public void onSuccess(Response<EvaluateBean> response) {
                        // A missing body or a code other than "0" shows the server message, or
                        // "数据异常" when there is none.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response == null || response.body() == null || TextUtils.isEmpty(response.body().message)) ? "数据异常" : response.body().message);
                        } else {
                            // On success, the order list is marked for refresh, a sticky
                            // RefreshListDataBean is posted so later subscribers still receive it,
                            // and the success popup is shown.
                            OrderListActivity.setRefreshTag();
                            EventBus.getDefault().postSticky(new RefreshListDataBean(orderId, true));
                            commentSuccessPop = new CommentSuccessPop(OrderCommentActivity.this);
                            popCommentSuccess = commentSuccessPop.showPop(new CommentSuccessPop.ClickCallback() {
                                @Override
                                public void close() {
                                    // The popup's close callback checks that the activity is not
                                    // destroyed or finishing before calling finish.
                                    if (!isDestroyed() && !isFinishing()) {
                                        finish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<EvaluateBean> response) {
                        // Transport errors show a generic network toast and leave the form on
                        // screen.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }
}
