/*
 * Loads one invoice record by id, previews its first attachment in a WebView, and lets the user
 * download that file with a progress dialog. onCreate needs a non-empty RECORDID extra.
 * getInvoiceDetails fetches the record and stores the first attachment's name and URL in fileName
 * and fileUrl, which both the preview and the download button read. A download runs as a chain:
 * the button checks that fileName and fileUrl are set, asks for storage permissions, opens the
 * dialog, and then starts PoolDownLoadUtils after a short delay. Progress comes back through the
 * shared handler. onKeyDown and onDestroy share downloadFileDialog and handler: back presses are
 * consumed while a dialog reference is held, and pending callbacks are dropped on destroy.
 */
package com.galnero.ui.activity.fileload;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.InvoiceDeatilsBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.PoolDownLoadUtils;
import com.galnero.utils.file.FileManagerLauncher;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

/**
 * 文件预览界面
 */
public class FileOnlineLoadActivity extends BaseActivity {
    /**
     * Intent extra key that carries the invoice record id; startAct sets it.
     */
    public static final String RECORDID = "RECORDID";
    private String recordId;
    private ImageView img_download_receipt;
    /**
     * fileName and fileUrl stay null until the details load, and remain null if the request fails;
     * the download button checks for that.
     */
    private String fileName;
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_online_load);
        recordId = getIntent().getStringExtra(RECORDID);
        img_download_receipt = (ImageView) findViewById(R.id.img_download_receipt);
        initClick();
        // A missing or empty id closes the screen at once with a toast, and no request is made.
        if (!Apputils.isEmpty(recordId)) {
            getInvoiceDetails();
        } else {
            ToastMake.showShortToastCenter(this, "暂无开票信息");
            finish();
        }
    }

    private void initClick() {
        //返回
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        //下载
        img_download_receipt.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Stops a tap that comes before the details arrive, or after they failed to load.
                if (Apputils.isEmpty(fileName) || Apputils.isEmpty(fileUrl)) {
                    ToastUtils.show("网络异常，暂未获取到开票信息");
                    return;
                }
                checkDownloadPermiss();
            }
        });
    }

    //防止下载中点击返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press-down is intercepted. If a download dialog reference is held, it is
        // dismissed and cleared and the key is consumed, so this back press does not close the
        // screen. If dismiss throws, the reference is still cleared and the key consumed. With no
        // dialog held, normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (downloadFileDialog != null) {
                    downloadFileDialog.dismiss();
                    downloadFileDialog = null;
                    return true;
                }
            } catch (Exception e) {
                downloadFileDialog = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed download start and any queued progress updates. Nulling
        // handler makes later progress callbacks skip posting altogether.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void getInvoiceDetails() {
        // The URL is INVOICE_DETAILS + recordId + "/detail"; for recordId "42" the path ends in
        // "42/detail".
        String url = HttpAddress.INVOICE_DETAILS + recordId + "/detail";
        GetRequest<InvoiceDeatilsBean> request = OkGo.<InvoiceDeatilsBean>get(url)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute(new DialogCallback<InvoiceDeatilsBean>(this) {
            @Override
            public void onSuccess(Response<InvoiceDeatilsBean> response) {
                if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                    // A record with no attachments is treated as having no invoice info, and the
                    // screen closes.
                    if (response.body().data.attachments == null || response.body().data.attachments.size() <= 0) {
                        ToastMake.showShortToastCenter(FileOnlineLoadActivity.this, "暂无开票信息");
                        finish();
                        return;
                    }
                    // Only the first attachment is previewed and downloaded; any others are
                    // ignored.
                    fileName = response.body().data.attachments.get(0).name;
                    fileUrl = response.body().data.attachments.get(0).url;
                    // The download button becomes visible only once a file name and URL are known.
                    img_download_receipt.setVisibility(View.VISIBLE);
                    showOnlineFile();
                } else {
                    // On failure the screen stays open with no preview, and fileName and fileUrl
                    // stay unset, so the download button keeps refusing.
                    ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                }
            }

            @Override
            public void onError(Response<InvoiceDeatilsBean> response) {
                ToastUtils.show("网络异常");
            }
        });
    }

    public static void startAct(Context context, String recordId) {
        Intent intent = new Intent(context, FileOnlineLoadActivity.class);
        intent.putExtra(RECORDID, recordId);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the WebView in code and adds it to the layout container so it fills it; this runs
     * once per successful details load.
     */
    private void showOnlineFile() {
        final FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
        WebView webView = new WebView(this);
        //声明webSettings子类
        WebSettings webSettings = webView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //设置DOM缓存可用，直接加载
        webSettings.setDomStorageEnabled(true);
        //缩放至屏幕大小，允许加载网络图片
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Only SSL errors are overridden; setting a WebViewClient at all keeps page navigation
        // inside this WebView instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }
        });
        //支持缩放并显示缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(webView, layoutParams);

        // The file URL's bytes are Base64-encoded and appended as the url query parameter of the
        // preview service's /onlinePreview endpoint. For example, the bytes "ab?" encode to
        // "YWI_".
        String newUrl = HttpAddress.BaseUrlSet.host("https://preview.example", "/preview") + "/onlinePreview?url=" + getDealUrl(fileUrl.getBytes());
        webView.loadUrl(newUrl);
    }

    //对内容url进行处理
    private String getDealUrl(byte[] data) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/' so the result can sit in a query
        // string, and NO_WRAP keeps it on a single line.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    //检测读写文件权限
    private void checkDownloadPermiss() {
        // Both storage permissions are requested together, and the download dialog opens only when
        // every requested one is granted.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            showDownLoadPop();
                        } else {
                            ToastUtils.show("您拒绝了应用权限，文档预览功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial opens the system settings page for these permissions,
                        // since the app can no longer prompt for them.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FileOnlineLoadActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败~");
                        }
                    }
                });
    }

    /**
     * Created with the activity on the main thread, so posted work runs there. It is shared by the
     * delayed download start and the progress updates, and becomes null after onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * While non-null, onKeyDown consumes back presses. The cancel button, the view-files button
     * and the back key each clear it.
     */
    private CustomDialog downloadFileDialog;

    //下载弹窗
    private void showDownLoadPop() {
        downloadFileDialog = CustomDialog.build();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_file_download) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_des = (TextView) v.findViewById(R.id.tv_des);
                Button bt_look_file = (Button) v.findViewById(R.id.bt_look_file);
                //查看下载文件夹
                bt_look_file.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Opens a file manager on the download folder, then closes the dialog and
                        // clears the reference.
                        FileManagerLauncher.launch(FileOnlineLoadActivity.this);
                        dialog.dismiss();
                        downloadFileDialog = null;
                    }
                });
                ProgressBar progress_current = (ProgressBar) v.findViewById(R.id.progress_current);
                TextView tv_current_jd = (TextView) v.findViewById(R.id.tv_current_jd);
                Button cancelBtn = (Button) v.findViewById(R.id.cancel);
                cancelBtn.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        dialog.dismiss();
                        downloadFileDialog = null;
                    }
                });
                //延时开始下载
                handler.postDelayed(() -> {
                    // The delayed start can fire after the screen has closed, so the download
                    // begins only while the activity is still alive.
                    if (!isFinishing() && !isDestroyed()) {
                        downLoadFile(tv_des, bt_look_file, progress_current, tv_current_jd, dialog);
                    }
                }, 500);
            }
        }).setMaskColor(getResources().getColor(R.color.txt_black80)).setCancelable(true);
    }

    private void downLoadFile(TextView tv_des, Button bt_look_file,
                              ProgressBar progress_current, TextView tv_current_jd, CustomDialog dialog) {
        // Progress values are posted through handler so the dialog's views are updated on the main
        // thread, whatever thread reports them.
        PoolDownLoadUtils.getInstance().downLoadFile(this, fileName, fileUrl, new PoolDownLoadUtils.UpdateProgress() {
            @Override
            public void updatePro(int progress) {
                // A null handler means onDestroy has already run, so further progress is dropped.
                if (handler != null) {
                    handler.post(() -> {
                        // A post queued before destruction can still run, so the activity state is
                        // checked again inside it.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (progress_current == null || tv_current_jd == null
                                || bt_look_file == null || tv_des == null) {
                            return;
                        }
                        progress_current.setProgress(progress);
                        tv_current_jd.setText(progress + "%");
                        // Progress is shown as a percentage, e.g. 57 becomes "57%". Only at
                        // exactly 100 does the text switch to the finished message and the
                        // view-files button appear.
                        if (progress == 100) {
                            try {
                                tv_des.setText("下载完毕，可点击按钮查看文件");
                                bt_look_file.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }

            @Override
            public void updateOk(String filePath) {
            }

            @Override
            public void updateError(String errMsg) {
            }
        });
    }


}
