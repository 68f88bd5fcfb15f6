/*
 * Shows a QR code image from a URL in a centred, full-width dialog, and saves it to the device on
 * long press. setImgUrl must be called before the view is created, because onCreateView hands
 * imgUrl to Glide for display. A long press requests storage read and write permissions and shows
 * a toast explaining why. Once both are granted, downLoadImg fetches the same URL again on a
 * background thread, decodes it and passes the bitmap to Apputils.saveBitmapInXc. The background
 * and close views both dismiss the dialog.
 */
package com.galnero.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

/**
 * 自定义二维码的弹窗
 */
public class ZxingShowPop extends DialogFragment {

    /**
     * Starts as the empty string and is used both for display and for the download.
     */
    private String imgUrl = "";

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);//点击dialog的外侧，返回true的话dialog就会消失不会坚挺餐单点击事件 ，如果返回false的话他会向下传递事件，dialog外测的fragment视图就会响应点击事件
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog is created; zero decor padding and MATCH_PARENT width let the
        // content span the screen, and CENTER gravity keeps it in the middle.
        Window win = Objects.requireNonNull(getDialog()).getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_show_zxing, container, false);

        view.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });

        //从网络中获取图片
        ImageView imgZxing = view.findViewById(R.id.img_zxing);
        // Glide loads the image asynchronously for display only; the long-press download fetches
        // the URL again instead of reusing this copy.
        Glide.with(getContext()).load(imgUrl).into(imgZxing);
        //长按下载
        imgZxing.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getPermiss();
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        return view;
    }


    /**
     * 获取权限
     */
    private void getPermiss() {
        String permission1 = Manifest.permission.READ_EXTERNAL_STORAGE;
        String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both callbacks first close the tip shown by permissApplyToast below. onGranted with all
        // false means only some permissions were granted, which is handled like a refusal.
        XXPermissions.with(getActivity()).permission(permission1).permission(permission2).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List permissions, boolean all) {
                Apputils.dissMissPermissTipPop();
                if (all) {
                    //下载二维码图片
                    downLoadImg();
                } else {
                    ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                }
            }

            @Override
            public void onDenied(List permissions, boolean never) {
                Apputils.dissMissPermissTipPop();
                // never means the user has blocked further prompts, so they are sent to the app's
                // system permission settings instead.
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        });
        // Issued right after the request, so the reason for the storage permissions shows while
        // the system prompt is up.
        Apputils.permissApplyToast((AppCompatActivity) getActivity(), "图片保存功能需要读写权限", permission1, permission2);
    }

    /**
     * 下载二维码图片
     */
    private void downLoadImg() {
        // Taken on the main thread before the worker starts, since getActivity can return null
        // once the fragment is detached.
        final Activity activity = getActivity();
        new Thread(() -> {
            // 构建图片的url对象
            URL url = null;
            try {
                // A malformed URL, including the default empty string, ends the worker without
                // saving anything.
                url = new URL(imgUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                // 下载图片并保存
                InputStream inputStream = connection.getInputStream();
                // decodeStream yields null when the data is not a decodable image, and that value
                // is passed to saveBitmapInXc unchanged.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                Apputils.saveBitmapInXc(activity, bitmap);
                inputStream.close();
            } catch (IOException e) {
                // An IOException while connecting, reading or closing is printed, and the thread
                // ends with nothing more done.
                e.printStackTrace();
            }
        }).start();
    }
}
