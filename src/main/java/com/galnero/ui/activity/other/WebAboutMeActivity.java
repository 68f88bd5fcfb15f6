/*
 * Shows a web page in a WebView with the app version and an "isNew" flag added to its address, and
 * lets the page's script start an in-app update. The page calls updateApp on the object registered
 * as "isAndroid", which runs checkNeedUpdate. A successful response with a download link opens a
 * custom dialog, and its start button goes through updateApk to request storage permissions,
 * download the package and launch the system installer. The network callback, the dialog buttons
 * and the back-key handling share updateDialog, isForceUpdate and isDownLoading, so a forced
 * update keeps the dialog and swallows back presses. Back navigation otherwise goes through
 * goBackWeb, which walks the web history before closing the screen.
 */
package com.galnero.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.LollipopFixedWebView;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.PoolDownLoadUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CheckUpdateBean;

import java.io.File;
import java.util.List;

public class WebAboutMeActivity extends BaseActivity{
    protected static final String TAG = "测试关于我们";
    protected static final String KEY_URL = "url";
    protected static final String IS_NEW = "isNew";
    protected String url = null;
    protected String allUrl = null;
    private LollipopFixedWebView webView;
    private TextView tv_title;
    /**
     * Created during construction on the main thread, so the runnables that download callbacks
     * post here update the progress views and show toasts on the UI thread.
     */
    private Handler handler = new Handler();
    private boolean isForceUpdate = false;// 是否强制更新
    /**
     * Non-null while an update dialog is considered open; onKeyDown uses this to decide whether
     * back targets the dialog or the page, and every dismiss path resets it to null.
     */
    private CustomDialog updateDialog;
    private boolean isDownLoading = false;//是否正在下载更新中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_about_me);
        tv_title = findViewById(R.id.tv_title);
        webView = (LollipopFixedWebView) findViewById(R.id.webview);
        // JavaScript must be on both for the page's own script and for the bridge registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        //shouldOverrideUrlLoading放回false,url有转跳,进度条在加载完成onPageFinished处关闭
        //返回true,觉得转跳action，点击一次，onPageStarted()+onPageFinished()一次,如果返回true，只能在shouldOverrideUrlLoading()里面处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "拦截url="+url);
                if (url.startsWith("tel:")){ //PS:有些网页播出的时候会自动带上tel: 先将tel: 进行过滤
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url)); // url为a标签的href属性
                    startActivity(intent); // 调起系统拨号面板
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title the WebView reports replaces the header text, so the header
                // follows navigation; a null title leaves the previous text in place.
                super.onReceivedTitle(view, title);
                if (title!= null){
                    tv_title.setText(title);
                }
            }
        });

        // Page scripts reach IjkJs as window.isAndroid; WebView calls its annotated methods on its
        // own background thread, not the UI thread.
        webView.addJavascriptInterface(new IjkJs(),"isAndroid");

        url = getIntent().getStringExtra("url");
        // The query is appended with a bare "?", so the base address is expected to carry no query
        // of its own; for a base A, version name 3.2.0 and no isNew extra, the result is
        // A?source=1&isDriver=0&version=3.2.0&isNew=0.
        allUrl = url+"?source=1&isDriver=0&version="+Apputils.getVersionName(this)+"&isNew="+getIntent().getIntExtra("isNew",0);
        Log.e(TAG, "url="+allUrl);
        webView.loadUrl(allUrl);

        // The on-screen back icon takes the same path as the hardware back key, stepping through
        // web history before it closes the screen.
        findViewById(R.id.img_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                goBackWeb();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of back is handled, so one press acts once; other keys go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
            try {
                if (updateDialog!=null){// 更新的弹框的时候,按返回键是关闭更新还是关闭界面
                    if (isForceUpdate){//强制更新不关闭弹框
                        return true;
                    }else {
                        updateDialog.dismiss();
                        updateDialog = null;
                        return true;
                    }
                }
            } catch (Exception e) {
                // If dismissing throws, the reference is still dropped and the key consumed, so
                // the screen stays open and the next back press reaches goBackWeb.
                updateDialog = null;
                return true;
            }

            // With no update dialog showing, back moves through the page history first and closes
            // the activity only at its start.
            goBackWeb();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (webView!=null){
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            // Stopping, clearing and loading a blank page releases the web content before the
            // reference is dropped for collection.
            webView.loadUrl("about:blank");
            webView=null;
        }
    }

    public void checkNeedUpdate(){
        // Sends a GET to the update endpoint with three headers, each pair taken from
        // HttpContext.getHeader for indices 0, 1 and 2.
        OkGo.<CheckUpdateBean>get(HttpAddress.CHECK_UPDATE)
                .tag(this)

                .headers(HttpContext.getHeader(true, 0),HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),HttpContext.getHeader(false, 2))

                .execute(new JsonCallback<CheckUpdateBean>() {
                    @Override
                    public void onSuccess(Response<CheckUpdateBean> response) {
                        // Nothing is shown unless the body and its data are present and the code
                        // is exactly "0"; any other reply ends silently.
                        if (null == response.body() || null == response.body().data ||!response.body().code.equals("0")) {
                            return;
                        }
                        CheckUpdateBean.DataBean dataBean = response.body().data;
                        try {
                            String versionName = dataBean.version;
                            String desContent = dataBean.description;
                            // The force flag is stored before the download link is checked, so it
                            // changes even when no dialog follows.
                            isForceUpdate =  dataBean.force;

                            final String downLoadUrl = dataBean.download;
                            // A reply with no download address shows no dialog.
                            if (Apputils.isEmpty(dataBean.download)){
                                return;
                            }
                            updateDialog = CustomDialog.build();
                           // Binds activity_upgrade as the dialog body; the mask colour and
                           // whether outside taps may cancel are set on the shown dialog after
                           // binding.
                           CustomDialog.show(new OnBindView<CustomDialog>(R.layout.activity_upgrade) {
                                @Override
                                public void onBind(CustomDialog dialog, View v) {
                                    LinearLayout rl_load_apk = (LinearLayout) v.findViewById(R.id.rl_load_apk);
                                    ProgressBar progress_current = (ProgressBar) v.findViewById(R.id.progress_current);
                                    TextView tv_current_jd = (TextView) v.findViewById(R.id.tv_current_jd);

                                    TextView tv_version = ((TextView) v.findViewById(R.id.version));
                                    tv_version.setText(versionName);
                                    TextView tv_content = ((TextView) v.findViewById(R.id.content));
                                    tv_content.setMovementMethod(new ScrollingMovementMethod());//TextView移动 这一步是必须的
                                    tv_content.setText(desContent);
                                    ((TextView) v.findViewById(R.id.start)).setOnClickListener(new DoubleClickListener() {
                                        @Override
                                        public void clickListener() {
                                            // Rejects a second start while a download is running;
                                            // the flag is reset only by the download's finish or
                                            // error callback.
                                            if (isDownLoading){
                                                ToastUtils.show("正在下载更新中,请稍等");
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(downLoadUrl)){
                                                // The progress views are handed on so the download
                                                // callbacks can reveal and fill them inside this
                                                // dialog.
                                                updateApk(downLoadUrl,rl_load_apk,progress_current,tv_current_jd);
                                            }
                                        }
                                    });
                                    Button button = (Button) v.findViewById(R.id.cancel);
                                    // In a forced update there is no cancel button, so the start
                                    // button is the only way forward.
                                    button.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
                                    button.setOnClickListener(new DoubleClickListener() {
                                        @Override
                                        public void clickListener() {
                                            dialog.dismiss();
                                            updateDialog = null;
                                        }
                                    });

                                    ((RelativeLayout) v.findViewById(R.id.rl_bg)).setOnClickListener(new DoubleClickListener() {
                                        @Override
                                        public void clickListener() {
                                            // Tapping the background closes the dialog only for an
                                            // optional update.
                                            if (!isForceUpdate) {
                                                dialog.dismiss();
                                                updateDialog = null;
                                            }
                                        }
                                    });
                                }
                            }).setMaskColor(getResources().getColor(R.color.txt_black80)).setCancelable(!isForceUpdate);
                        } catch (Exception e) {
                            Log.d("检查更新", "异常信息---" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<CheckUpdateBean> response) {

                    }
                });

    }

    /**
     * The extras use the same "url" and "isNew" keys that onCreate reads back.
     */
    public static void toWebActivity(Activity mContext, String url,int isNew) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebAboutMeActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_NEW, isNew);
        mContext.startActivity(intent);
    }

    // 点击返回上一页面而不是退出浏览器
    private void goBackWeb(){
        // Steps back inside the WebView while it has history; only at the first page is the
        // activity finished.
        if(webView.canGoBack()){
            webView.goBack(); // goBack()表示返回WebView的上一页面
        }else{
            finish();
        }
    }

    /**
     * 更新Apk
     * @param downLoadUrl
     */
    private void updateApk(String downLoadUrl,LinearLayout rl_load_apk,ProgressBar progress_current,TextView tv_current_jd) {
        // Requests read and write storage together; the download starts only from onGranted when
        // every permission was granted.
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Both outcomes first close the explanatory popup that permissApplyToast
                        // opens right after the request is made.
                        Apputils.dissMissPermissTipPop();
                        if (all) {
                            // Set before the download starts, so presses of the start button are
                            // rejected from this point on.
                            isDownLoading = true;
                            // Saves the package as passengerNew.apk.
                            PoolDownLoadUtils.getInstance().downLoadApk(WebAboutMeActivity.this, "passengerNew.apk", downLoadUrl, new PoolDownLoadUtils.UpdateProgress() {
                                @Override
                                public void updatePro(int p) {
                                    LogUtil.showLogE("测试APK下载", "当前进度: "+p);
                                    // Progress p is shown on both the bar and the label, so for p
                                    // = 42 the bar is set to 42 and the label reads "42%"; the
                                    // whole block is posted to the handler.
                                    handler.post(()->{
                                        rl_load_apk.setVisibility(View.VISIBLE);
                                        progress_current.setProgress(p);
                                        tv_current_jd.setText(p+"%");
                                    });
                                }

                                @Override
                                public void updateOk(String path) {
                                    // The flag is reset here, on the callback's own thread, while
                                    // the error path resets it through the handler.
                                    isDownLoading = false;
                                    LogUtil.showLogE("测试APK下载", "下载完成监听拿到路径="+path);
                                    File apkFile = new File(path);
                                    String apkPa = apkFile.getPath();
                                    // A path that does not end in ".apk" ends the flow without
                                    // starting an installer.
                                    if (!apkPa.endsWith(".apk")){
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
                                        Uri apkUri = FileProvider.getUriForFile(WebAboutMeActivity.this, "com.galnero.utils.MyFileProvider", apkFile);
                                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    } else {
                                        // Older versions accept the plain file address, so only
                                        // the new-task flag is needed.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                    }
                                    startActivity(intent);
                                }
                                @Override
                                public void updateError(String tip) {
                                    // The flag is cleared and the message shown on the main
                                    // thread, which lets the user press start again.
                                    handler.post(()->{
                                        isDownLoading = false;
                                        ToastUtils.show(tip);
                                    });
                                }
                            });
                        } else {
                            ToastUtils.show("您拒绝了应用权限，更新功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        // With a permanent denial the request cannot be shown again, so the system
                        // settings page for these permissions is opened instead.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(WebAboutMeActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        Apputils.permissApplyToast(this, "更新包安装需要读写权限", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    /**
     * Its one method only starts the update request, so a page script can call it at any time to
     * show the update dialog when a newer package exists.
     */
    public class IjkJs {
        @JavascriptInterface
        public void updateApp() {
            checkNeedUpdate();
        }
    }
}
