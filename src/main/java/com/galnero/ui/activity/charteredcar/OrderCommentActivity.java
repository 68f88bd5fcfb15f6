/*
 * Lets the user rate an order with stars, free text, an anonymity toggle and uploaded photos, then
 * posts that rating to one of two endpoints chosen by a boolean intent extra. Callers start it
 * through toOrderCommentActivity, which packs the order id, enterprise id and that flag. Photos go
 * from the add tile through a permission check to PicSelectActivity and back in onActivityResult.
 * uploadFile then sends them one at a time, appending each returned URL to listImgUrl, and
 * initImaAdd redraws the grid from that list. After a successful submit it marks the order list
 * for refresh, posts a sticky event and shows a success popup, which the back button or back key
 * closes before finishing.
 */
package com.galnero.ui.activity.charteredcar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.galnero.entity.SchedualOrderCommentBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.picselect.PicSelectActivity;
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
 * Screen state lives in fields shared by the listeners: listImgUrl is the photo model, the image
 * view's tag is the anonymity flag, and the popup pair exists only after a successful submit.
 */
public class OrderCommentActivity extends BaseActivity {
    /**
     * Extra keys are written by toOrderCommentActivity and read back in onCreate.
     */
    public static final String IS_CHARATER = "isCharater";
    public static final String ORDERID = "ORDERID";
    public static final String OWNERENTERPRISEID="ownerenterpriseid";
    /**
     * Request code passed to startActivityForResult in startTakePic and matched in
     * onActivityResult.
     */
    public static final int JUMP_PIC_CODE=0x11;
    private TextView tv_num;
    private EditText et_reason;
    private ImageView img_hide_name;
    private StarCommentView view_start_comment;
    /**
     * Picks commentCharater when true and commentSchedual when false, and also decides the refresh
     * tag passed to OrderListActivity.
     */
    public boolean isCharater=false;
    /**
     * getStringExtra returns null when the extra is absent, so these empty defaults are replaced
     * by null in that case.
     */
    private String orderId="";
    private String ownerenterpriseid="";
    private ImageView image_back;
    private GroupLayoutGroup group_img;
    /**
     * Uploaded image URLs in display order; tiles index into it, delete removes by index, and
     * submit copies it into the request.
     */
    private List<String> listImgUrl=new ArrayList<>();
    /**
     * Both popup references are set together on a successful submit and cleared together by the
     * back handlers.
     */
    private CommentSuccessPop commentSuccessPop;
    private PopupWindow popCommentSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        orderId=getIntent().getStringExtra(ORDERID);
        ownerenterpriseid=getIntent().getStringExtra(OWNERENTERPRISEID);
        isCharater=getIntent().getBooleanExtra(IS_CHARATER,false);
        image_back=findViewById(R.id.image_back);
        tv_num=findViewById(R.id.tv_num);
        et_reason=findViewById(R.id.et_reason);
        group_img=findViewById(R.id.group_img);
        img_hide_name=findViewById(R.id.img_hide_name);
        // The tag must hold a Boolean before any click or submit, because both unbox it with a
        // (boolean) cast.
        img_hide_name.setTag(false);
        view_start_comment=findViewById(R.id.view_start_comment);
        // Starting values for the star view; the two ratings later read through getLeavl(true) and
        // getLeavl(false) are what submit sends.
        view_start_comment.setLeavl(5,5);
        initClick();
        // With an empty list this draws only the add tile, labelled with 3 - 0 = 3 remaining.
        initImaAdd();
    }

    private void initClick(){
        image_back.setOnClickListener(view->{
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // While the success popup is showing, it is dismissed and both references are dropped
            // before the screen finishes.
            if(commentSuccessPop!=null&&popCommentSuccess!=null&&popCommentSuccess.isShowing()){
                commentSuccessPop.dismissPop();
                popCommentSuccess=null;
                commentSuccessPop=null;
                finish();
                return;
            }
            finish();
        });
        // The quick-comment arrays are field initializers, so they are already filled when
        // onCreate reaches this loop; finalI pins the index for each lambda.
        for (int i=0;i<tv_quick_comment.length;i++){
            int finalI = i;
            tv_quick_comment[i]=findViewById(tv_quick_comment_id[i]);
            tv_quick_comment[i].setOnClickListener(view -> {
                String str=et_reason.getText().toString();
                // Phrases are appended with a full-width comma. An empty box becomes "服务很好", and
                // "abc" plus the third phrase becomes "abc，车辆干净". The cursor is then moved to the
                // end.
                if(Apputils.isEmpty(str))str=str+commtentQuick[finalI];
                else str=str+"，"+commtentQuick[finalI];
                et_reason.setText(str);
                et_reason.setSelection(et_reason.getText().toString().length());
            });
        }
        et_reason.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged() {
                // Filters the text through Apputils.stringFhFilter first, replacing the field and
                // moving the cursor to the end only when the filter changed something.
                String s = et_reason.getText().toString();
                String stringFilter = Apputils.stringFhFilter(s);
                if(!s.equals(stringFilter)){
                    et_reason.setText(stringFilter);
                    et_reason.setSelection(stringFilter.length());
                }

                // The text is re-read because the filter step may have replaced it. A paste that
                // reaches 105 characters keeps the first 100 with the cursor at 100, while
                // reaching exactly 100 shows the limit toast.
                s = et_reason.getText().toString();
                if (s.length() > 100) {
                    s = s.substring(0, 100);
                    et_reason.setText(s);
                    et_reason.setSelection(100);
                }else if(s.length()==100){
                    ToastUtils.show("乘车评价最多输入100个字");
                }
                tv_num.setText(s.length() + "/100");
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The same submit button serves both order kinds; only the request body and URL
            // differ.
            if (isCharater) {
                commentCharater();
            } else {
                commentSchedual();
            }
        });
        img_hide_name.setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // The tag flips on each tap. Stored true shows the unselected icon and becomes false,
            // and submit sends whatever the tag holds at that moment.
            boolean isSelect=(boolean)img_hide_name.getTag();
            img_hide_name.setImageResource(isSelect?R.mipmap.img_circle_select_no:R.mipmap.img_circle_select);
            img_hide_name.setTag(!isSelect);
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics are paired: started on resume and stopped on pause.
        UmengEventUp.pageAnalyse("评价页面", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("评价页面", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted only while the success popup is showing; otherwise the
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(commentSuccessPop!=null&&popCommentSuccess!=null&&popCommentSuccess.isShowing()){
                commentSuccessPop.dismissPop();
                popCommentSuccess=null;
                commentSuccessPop=null;
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkCameraPermiss() {
        // From API 23 a tip is shown, then permissionManifestCamera is requested under code 4.
        // Below that level permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast(OrderCommentActivity.this,"评论图片上传需要拍照、访问相册、存储图片文件权限", Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(OrderCommentActivity.this, permissionManifestCamera, 4);
        } else {
            startTakePic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is dismissed whatever the result.
        Apputils.dissMissPermissTipPop();
        switch (requestCode) {
            case 4:
                // The picker opens only when permissionCheck(1) passes; otherwise a toast is shown
                // and nothing else happens.
                if(permissionCheck(1)){
                    startTakePic();
                }else{
                    ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
                }
                break;
            default:
                break;
        }
    }

    public void startTakePic(){
        // The picker is told how many images are already held.
        startActivityForResult(new Intent(OrderCommentActivity.this, PicSelectActivity.class)
                .putExtra(PicSelectActivity.CURRENT_SELECTED_PIC_NUM,listImgUrl.size()),JUMP_PIC_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as on a cancelled pick, skips everything. For a non-empty result the wait
        // dialog opens here and uploadFile is responsible for closing it.
        if(data!=null){
            switch (requestCode){
                case JUMP_PIC_CODE:
                    if(RESULT_OK==resultCode){
                        ArrayList<String> list=data.getStringArrayListExtra("picker_result");
                        if(list.size()>0){
                            WaitDialog.show("正在上传...");
                            uploadFile(list);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the head of the list, removes it on success and recurses, so uploads run one after
     * another. With two paths it uploads the first (one left), then the second (none left), and
     * the empty call dismisses the dialog. Any failure clears the rest and dismisses the dialog,
     * keeping the URLs already added.
     */
    private void uploadFile(ArrayList<String> mSelectListPath) {
        if(mSelectListPath.size()==0){
            WaitDialog.dismiss();
            return;
        }
        Bitmap bitmap_ = UpFileUtils.getBitmapFromFile(mSelectListPath.get(0));
        Bitmap bitmap = UpFileUtils.compressImage(bitmap_);
        // Each picture is decoded, compressed and written to a new file named from
        // UpFileUtils.getNetTimeC(); that file is what gets uploaded.
        String path = UpFileUtils.saveBitmapToFile(OrderCommentActivity.this, bitmap, UpFileUtils.getNetTimeC());
        File apiUpFile=new File(path);
        PHttp.post(OrderCommentActivity.this).server("").api(new AppReleaseUploadApi().setFolder(apiUpFile)).
                request(new OnUpdateListener<UpPicBean>() {
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onSucceed(UpPicBean bean) {
                        // The compressed file is deleted in both the success and failure
                        // callbacks.
                        UpFileUtils.deleteDirWihtFile(apiUpFile);
                        mSelectListPath.remove(0);
                        // Only code "0" with data and a non-empty URL counts as success; any other
                        // reply shows the server message or a fallback toast.
                        if (bean != null && bean.code.equals("0") && bean.data != null) {
                            String url = bean.data.url;
                            if (!TextUtils.isEmpty(url)) {
                                listImgUrl.add(url);
                                // The grid is redrawn after every image, so tiles appear one by
                                // one before the next upload starts.
                                initImaAdd();
                                uploadFile(mSelectListPath);
                            } else {
                                ToastUtils.show("上传失败");
                                mSelectListPath.clear();
                                WaitDialog.dismiss();
                            }
                        } else {
                            ToastUtils.show("" + (bean != null ? bean.message : "上传失败"));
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
     * Launches the screen with the three extras that onCreate reads.
     */
    public static void toOrderCommentActivity(Activity activity, String orderId,String enterpriseId,boolean isCharater) {
        Intent intent = new Intent(activity, OrderCommentActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(IS_CHARATER,isCharater);
        intent.putExtra(OWNERENTERPRISEID,enterpriseId);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the whole grid from listImgUrl. Tile width is (screen width - 48dp) / 3 - 1. At
     * 1080px wide and density 3, where 48dp is 144px, that gives 936 / 3 - 1 = 311px, and the
     * height is 87dp, or 261px.
     */
    private void initImaAdd(){
        int roundWindth;
        int roundHeight;
        // Old tiles are removed first; without this each redraw would append duplicates.
        if(group_img.getChildCount()>0)group_img.removeAllViews();
        ViewGroup.LayoutParams layoutParams;
        roundWindth = (Apputils.getScreenWidth(this) - DensityUtil.dip2px(48)) / 3 - 1;
        roundHeight = DensityUtil.dip2px(87);
        layoutParams = new ViewGroup.LayoutParams(roundWindth, roundHeight);
        for(int i=0;i<listImgUrl.size();i++){
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_view_show_pic, null);
            CustomRoundAngleImageView customRoundAngleImageView = inflate.findViewById(R.id.img_show);
            Glide.with(this).load(listImgUrl.get(i)).into(customRoundAngleImageView);
            int finalI=i;
            inflate.findViewById(R.id.img_delect).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Deleting and redrawing reassigns indices: removing index 0 from [a, b, c]
                    // leaves [b, c], with b now at index 0.
                    listImgUrl.remove(finalI);
                    initImaAdd();
                }
            });
            group_img.addView(inflate, layoutParams);
            customRoundAngleImageView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // The browser receives every URL and opens at the tapped tile's index.
                    List<PictureBean> list = new ArrayList<>();
                    for (int i = 0; i < listImgUrl.size(); i++) {
                        list.add(new PictureBean(listImgUrl.get(i)));
                    }
                    new PictureBrowsing(OrderCommentActivity.this, getWindow().getDecorView(), list,finalI)
                            .show();
                }
            });
        }
        // The add tile appears only while fewer than three URLs are held; with one image its label
        // reads 还可上传2张.
        if(listImgUrl.size()<3){
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_view_add, null);
            ((TextView)inflate.findViewById(R.id.tv_num)).setText("还可上传"+(3-listImgUrl.size())+"张");
            group_img.addView(inflate, layoutParams);
            inflate.findViewById(R.id.ll_container).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    checkCameraPermiss();
                }
            });
        }
    }

    private void commentCharater(){
        // The URL list is copied into an array for the request bean.
        String[] images=new String[listImgUrl.size()];
        for(int i=0;i<listImgUrl.size();i++){
            images[i]=listImgUrl.get(i);
        }
        // The bean takes both star ratings, the anonymity tag, the trimmed text, the images and
        // the enterprise id. The order id goes into the URL instead, and the JSON is logged before
        // sending.
        OrderCommentBean orderCommentBean = new OrderCommentBean(view_start_comment.getLeavl(true), view_start_comment.getLeavl(false),
                (boolean)img_hide_name.getTag(), et_reason.getText().toString().trim(),images,ownerenterpriseid);
        String strEntity = new Gson().toJson(orderCommentBean);
        Log.e("测试json: ", strEntity);
        // Each headers call adds one pair, with getHeader(true, i) as the name and
        // getHeader(false, i) as the value for i from 0 to 2. The request is tagged with this
        // activity.
        OkGo.<EvaluateBean>post(HttpAddress.CHARTER_ORDER_EVALUATE + orderId).tag(this)
                .isSpliceUrl(true)
                .upJson(strEntity)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<EvaluateBean>(this) {
                    @Override
                    public void onSuccess(Response<EvaluateBean> response) {
                        if (response != null && response.body() != null
                                && response.body().code.equals("0")) {
                            // This method runs only when isCharater is true, so the tag set here
                            // is 2.
                            OrderListActivity.setRefreshTag(isCharater?2:1);
                            // The event is posted sticky, so a subscriber that registers later
                            // still receives it.
                            EventBus.getDefault().postSticky(new RefreshListDataBean(orderId,true));
                            commentSuccessPop=new CommentSuccessPop(OrderCommentActivity.this);
                            popCommentSuccess=commentSuccessPop.showPop(new CommentSuccessPop.ClickCallback() {
                                @Override
                                public void close() {
                                    // The popup's close callback finishes the screen only if it is
                                    // not already finishing or destroyed.
                                    if(!isDestroyed()&&!isFinishing()){
                                        finish();
                                    }
                                }
                            });
                        } else {
                            // A non-zero code shows the server message when present, otherwise
                            // 数据异常.
                            ToastUtils.show((response.body() != null && !TextUtils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<EvaluateBean> response) {
                        // Transport or parse errors show a generic network toast and leave the
                        // screen open so the user can retry.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * Unlike commentCharater, this posts to a fixed URL with the order id inside the body, passes
     * the constructor arguments in a different order, and adds a constant "1".
     */
    private void commentSchedual(){
        String[] images=new String[listImgUrl.size()];
        for(int i=0;i<listImgUrl.size();i++){
            images[i]=listImgUrl.get(i);
        }
        SchedualOrderCommentBean orderCommentBean = new SchedualOrderCommentBean(
                (boolean)img_hide_name.getTag(), et_reason.getText().toString().trim(),images,view_start_comment.getLeavl(false),orderId, view_start_comment.getLeavl(true),"1");
        String strEntity = new Gson().toJson(orderCommentBean);
        Log.e("测试json: ", strEntity);
        OkGo.<EvaluateBean>post(HttpAddress.SCHEDUAL_ORDER_EVALUATE)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(strEntity)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<EvaluateBean>(this) {
                    @Override
                    public void onSuccess(Response<EvaluateBean> response) {
                        if (response != null && response.body() != null
                                && response.body().code.equals("0")) {
                            // This method runs only when isCharater is false, so the tag set here
                            // is 1.
                            OrderListActivity.setRefreshTag(isCharater?2:1);
                            EventBus.getDefault().postSticky(new RefreshListDataBean(orderId,true));
                            commentSuccessPop=new CommentSuccessPop(OrderCommentActivity.this);
                            popCommentSuccess=commentSuccessPop.showPop(new CommentSuccessPop.ClickCallback() {
                                @Override
                                public void close() {
                                    if(!isDestroyed()&&!isFinishing()){
                                        finish();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.show((response.body() != null && !TextUtils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<EvaluateBean> response) {
                        // As in commentCharater, a failed request leaves the form and uploaded
                        // images as they are.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * The three quick-comment arrays are matched by index: view i, phrase i and resource id i. The
     * loop in initClick runs over tv_quick_comment.length, so all three arrays need six entries.
     */
    private TextView [] tv_quick_comment=new TextView[6];
    private String [] commtentQuick={"服务很好","司机线路熟悉","车辆干净","车辆晚点","客服无应答","功能不错"};
    private  int[]tv_quick_comment_id={R.id.tv_quick_comment1,R.id.tv_quick_comment2,R.id.tv_quick_comment3,R.id.tv_quick_comment4,
     R.id.tv_quick_comment5,R.id.tv_quick_comment6};
}
