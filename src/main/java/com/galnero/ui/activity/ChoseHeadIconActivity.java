/*
 * Screen that shows the current avatar full size and lets the user replace it. Tapping the more
 * icon opens TakePhotoDialog with crop and compress turned on. The chosen photo comes back through
 * onActivityResult, where the dialog's callback previews it and uploads the file as a multipart
 * POST through OkGo. When the server returns ret 0 with a non-empty logo URL, the view loads the
 * server copy; every other outcome shows a toast.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.UserInfo;
import com.galnero.methods.Tag;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.view.photoview.PhotoView;
import com.bellelia.library.photos.TakePhotoDialog;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.ResponseDataModel;
import com.selrivex.passenger.bean.ImageUploadBean;

import java.io.File;

@Tag(getTagName = "ChoseHeadIconActivity")
public class ChoseHeadIconActivity extends AppCompatActivity{
    private PhotoView ivHeadIcon;
    private TakePhotoDialog photoDialog;

    public static void startThisActivityForResult(Activity activity, int requestCode){
        Intent intent = new Intent(activity,ChoseHeadIconActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 21, content is laid out behind the status bar and the bar is painted white;
        // older versions keep the default window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_chose_head_icon);
        findView();
        initData();
    }

    private void findView() {
        ivHeadIcon = (PhotoView) findViewById(R.id.ivHeadIcon);
        TextView backView = (TextView) findViewById(R.id.back_avatar);
        ImageView moreView = (ImageView) findViewById(R.id.more);
        backView.setOnClickListener(v -> finish());
        // The dialog is created once and reused; crop and compress are set again before each
        // takePhoto.
        moreView.setOnClickListener(view -> {
            if (photoDialog == null) {
                photoDialog = new TakePhotoDialog(ChoseHeadIconActivity.this);
            }
            photoDialog.isCrop(true);
            photoDialog.isCompress(true);
            photoDialog.takePhoto();
        });
    }

    private void initData() {
        Glide.with(this)
                .load(UserInfo.getAvatar())
                .error(R.drawable.icon_head_0)
                .centerCrop()
                .into(ivHeadIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the field is still null, for example when the activity was recreated while the photo
        // was being picked, a dialog with the same crop and compress settings is built so that the
        // result can still be decoded.
        if (photoDialog == null) {
            photoDialog = new TakePhotoDialog(ChoseHeadIconActivity.this);
            photoDialog.isCrop(true);
            photoDialog.isCompress(true);
        }
        // The second callback argument is loaded by Glide as an image string; when it is empty
        // there is no preview, but the upload still runs.
        photoDialog.onPhotoResult(requestCode, resultCode, data, (picFiles, isCompress) -> {
            getAnimationController();
            if(!TextUtils.isEmpty(isCompress)){
                Glide.with(GApp.instance()).load(isCompress).into(ivHeadIcon);
            }

            UploadImg(picFiles);
        });
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void UploadImg(File file) {
        // The common parameters that HttpContext fills in are copied into the form, and the file
        // is then added as the part "logo"; tagging the request with this activity groups it under
        // that tag in OkGo.
        HttpParams httpParams = new HttpParams();
        RequestParams reqParams = new RequestParams();
        HttpContext.setFormatParams(reqParams);
        httpParams.put(reqParams.getParams());
        PostRequest<ResponseDataModel<ImageUploadBean>> request = OkGo.<ResponseDataModel<ImageUploadBean>>post(HttpAddress.UPLOAD_LOGO).tag(ChoseHeadIconActivity.this)
                .params(httpParams)
                .params("logo", file);

        request
                .execute(new DialogCallback<ResponseDataModel<ImageUploadBean>>(ChoseHeadIconActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ImageUploadBean>> response) {
                        // ret 0 counts as success; any other ret shows the server's msg text.
                        if (response != null && response.body() != null ) {
                            if (response.body().ret == 0) {
                                String AvatarImg = response.body().data.getLogo();
                                if(!TextUtils.isEmpty(AvatarImg)){
                                    Glide.with(ChoseHeadIconActivity.this)
                                            .load(AvatarImg)
                                            .error(R.drawable.icon_head_0)
                                            .centerCrop()
                                            .into(ivHeadIcon);
                                    ToastUtils.show("上传成功");
                                }else{
                                    ToastUtils.show("上传失败");
                                }

                            }else{
                                ToastUtils.show(response.body().msg );
                            }
                        }else{
                            ToastUtils.show("上传失败");
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ImageUploadBean>> response) {
                        ToastUtils.show("上传失败");
                    }
                });
    }
    /**
     * Scales from zero to full size around each view's centre over 500 ms; the 0.1 delay staggers
     * children by 0.1 × 500 = 50 ms, and order 0 plays them in normal order.
     */
    protected LayoutAnimationController getAnimationController(){
        //缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(500);
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation, 0.1f);
        /**
         * 0，正序
         * 1，逆序
         * 2,随机
         */
        controller.setOrder(0);//动画播放的顺序
        return controller;
    }

}
