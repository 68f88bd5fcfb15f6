/*
 * Hosts a web page inside a fragment. A WebView built in code is inserted into an inflated layout
 * that also holds loading and error overlays, and its WebViewClient and chrome client route
 * navigation, page lifecycle, titles, file choosing and geolocation prompts back into the
 * fragment. Links are first offered to performUrlEvent, which hands dial, mail and natively mapped
 * network links to other activities, while everything else loads in the same WebView. Page start
 * and finish switch the overlays and notify an optional OnWebViewEvent listener, and
 * FixedOnReceivedTitle replays a title from history when a page finishes without sending one. The
 * isGoBack flag, set by onBackPressed and read in onPageStarted, ties back navigation to skipping
 * fixed pages or finishing the host activity.
 */
package com.galnero.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.ShareDataParser;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.dialog.ShareDialog;
import com.galnero.ui.view.DDBWebView;
import com.galnero.ui.view.safewebview.InjectedChromeClient;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.ProgressDialogUtil;
import com.galnero.utils.SchemeUtil;
import com.galnero.utils.Utils;
import com.galnero.widget.DDBJSScope;
import com.galnero.widget.ZxingShowPop;
import com.ph.toast.ToastUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link WebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener, UrlHttpListener<String> {

    /**
     * Same value as mRequestCodeFilePicker, which is the code actually used by openFileInput and
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 2;

    /**
     * Created in initView and set to null by destoryWeb; most methods dereference it without a
     * check, so they must run between those two points.
     */
    private DDBWebView web;
    /**
     * Start URL from the arguments; loadUrl replaces it with the formatted form, and onPageStarted
     * compares later page starts against it to decide whether to finish the host activity.
     */
    private String url;

    private OnWebViewEvent onWebViewEvent;

    private FixedOnReceivedTitle mFixedOnReceivedTitle;

    private View errorLayout;
    private TextView tvError;
    private TextView tvErrorText;
    private TextView tvRetry;
    private View loadingLayout;

    private AnimationDrawable loadingAnim;

    private ShareDialog shareDialog;

    public ImageView image_back;

    /**
     * When true, onPageStarted returns before the check that can finish the host activity after a
     * back navigation.
     */
    private boolean isXy = false;

    /**
     * 文件上传
     */
    /**
     * The Url callback first.
     */
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * The Url callback second.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * The Request code file picker.
     */
    protected int mRequestCodeFilePicker = 2;
    /**
     * The Uploadable file types.
     */
    protected String mUploadableFileTypes = "*/*";


    /**
     * Set just before web.goBack in onBackPressed and cleared by the next onPageStarted, so it
     * describes only the first page start after a back press.
     */
    public boolean isGoBack = false;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        // initView reads the URL back under the same "url" key.
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("url")) {
            url = getArguments().getString("url");
        }
        // The WebView is built with the activity context and added to the root in code, then
        // findView wires the overlays and loads the start URL if one was given.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webview, null);
        web = new DDBWebView(getActivity());
        mFixedOnReceivedTitle = new FixedOnReceivedTitle();
        // Inserted as the first child, ahead of the inflated loading and error views.
        rootView.addView(web, 0);
        // Must follow creation of mFixedOnReceivedTitle, because findView calls initWebView, which
        // hands the chrome client to that helper.
        findView(rootView);
        return rootView;
    }


    public static String getProcessName(Context context) {
        // Scans running processes for the one whose pid matches this process and returns its name,
        // or null when no entry matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void findView(View root) {
        loadingLayout = root.findViewById(R.id.loadingLayout);
        // The cast requires the loading image's drawable to be an animation list; any other
        // drawable throws ClassCastException here.
        loadingAnim = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.loadingImageView)).getDrawable();
        errorLayout = root.findViewById(R.id.errorLayout);
        tvError = (TextView) errorLayout.findViewById(R.id.errorTextView);
        tvRetry = (TextView) errorLayout.findViewById(R.id.retryBtn);
        tvRetry.setOnClickListener(this);
        // Clients are attached before the first load so the initial page already reports start,
        // finish and errors.
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void loadUrl(String url) {
        // Any URL starting with "http" (so https too) gets the ADTAG parameter; other schemes such
        // as javascript: are loaded and stored unchanged.
        if (url.startsWith("http")) {
            this.url = formatUrl(url);
        }else {
            this.url = url;
        }
        web.loadUrl(this.url);
    }

    /**
     * Returns the WebView's current address, which differs from the url field once the user
     * navigates.
     */
    public String getUrl() {
        return web.getUrl();
    }

    public void setErrorLayoutTextView(String text) {
        tvError.setText(text);
    }

    public void setNoDataLayoutTextView(String text) {
        // Writes the same text view as setErrorLayoutTextView; the no-data and error states share
        // one message view.
        tvError.setText(text);
    }

    private void initWebView() {
        web.setWebViewClient(new DDBWebViewClient());
        // The injected name and class are handed to InjectedChromeClient; the same client instance
        // also handles file choosing and geolocation.
        CustomChromeClient webChromeClient = new CustomChromeClient("DDBApp", DDBJSScope.class);
        web.setWebChromeClient(webChromeClient);
        // The helper keeps this client so it can replay missing titles through its
        // onReceivedTitle.
        mFixedOnReceivedTitle.setWebChromeClient(webChromeClient);
    }

    public void setbackView(ImageView backView) {
        this.image_back = backView;
        backView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The boolean result is ignored here; when the WebView has no history the click
                // does nothing.
                onBackPressed();
            }
        });
    }

    public void setIsXy(boolean isXy) {
        this.isXy = isXy;
    }

    //    供网页调用，显示网页内的图片弹窗
    public void addNetH5Jks() {
        // Exposes IjkJs to page scripts under the name isAndroid; WebView makes the object visible
        // to pages loaded after this call.
        web.addJavascriptInterface(new IjkJs(), "isAndroid");
    }

    public class IjkJs {
        @JavascriptInterface
        public void downLoadUrl(String url) {
            // Called from page script on the WebView's JavaScript bridge thread; shows the image
            // popup through the child fragment manager with the given image URL.
            ZxingShowPop f = new ZxingShowPop();
            f.setImgUrl(url);
            f.show(getChildFragmentManager(), "showzxing");

        }
    }

    /**
     * 拨打电话
     *
     * @param view
     * @param url
     */
    protected void dialing(WebView view, String url) {
        // Uses the WebView's context, which may not be an activity, so FLAG_ACTIVITY_NEW_TASK is
        // added; ACTION_DIAL only opens the dialer with the number filled in.
        Context context = view.getContext();
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse(url);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @return true为打开新的页面，false不处理
     */
    public boolean performUrlEvent(String url) {
        Uri uri = Uri.parse(url);
        if (url.startsWith("tel:")) {//电话
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
            return true;
        } else if (MailTo.isMailTo(url)) {//邮件
            // A missing mail app only prints the exception, yet the method still returns true, so
            // the WebView does not try to load the mailto link.
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (URLUtil.isNetworkUrl(url)) {
            String use_native_page = uri.getQueryParameter("use_native_page");
            if (!TextUtils.isEmpty(use_native_page) && "false".equals(use_native_page)) {
                return false;
            }
            return SchemeUtil.startActivityByUrl(getActivity(), uri);
        }
        return false;
    }

    public class DDBWebViewClient extends WebViewClient {
        /**
         * Query parameters of the last refund-amount request seen by shouldInterceptRequest,
         * cleared and refilled on each such request.
         */
        HashMap<String, String> refundParams = new HashMap<>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A detached fragment lets the WebView load the URL by itself.
            if (getActivity() == null)
                return false;

            if (performUrlEvent(url)) {
                return true;
            }

            //从url中获取一个Uri对象，从Uri对象中获取Scheme，不同的scheme进行不同的处理
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL without a scheme is consumed and nothing is loaded.
            if (scheme == null) {
                return true;
            }
            // Every scheme reaches return true: http and https are loaded manually into the same
            // view, tel opens the dialer, and any other scheme is swallowed without loading.
            switch (scheme) {
                case "http"://H5通过跳转url方式跳转
                case "https":
                    view.loadUrl(url);
                    if (image_back != null)
                        image_back.setVisibility(url.contains("www.coach-service.example/chat.html") ? View.GONE : View.VISIBLE);
                    break;
                case "tel":
                    dialing(view, url);
                    break;
            }
            return true;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The request-based overload delegates to the string version so both API paths follow
            // the same rules.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs on a WebView background thread. A matching URL must contain "?", since index 1
            // of the split is read. Each pair is decoded before splitting on "=", so "a=1&b="
            // gives a→"1" and b→"" (split drops the trailing empty part), and "c=x=y" stores only
            // "x".
            if (url.contains("http://api.coach-service.example/refund/get_refund_amount")) {
                refundParams.clear();
                String parameter = url.split("\\?")[1];
                List<String> split = Arrays.asList(parameter.split("\\&"));
                for (String s : split) {
                    String[] keyValue = URLDecoder.decode(s).split("\\=");
                    if (keyValue.length > 1)
                        refundParams.put(keyValue[0], keyValue[1]);
                    else refundParams.put(keyValue[0], "");
                }
                // Every branch returns the default response, so requests are never altered;
                // recording refundParams is the only effect.
                return super.shouldInterceptRequest(view, url);
            } else if (url.contains("http://api.coach-service.example/refund/submit_refund_order") && refundParams.size() > 0) {
                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Builds a POST to the fixed submit-refund endpoint with the original request's query
         * appended, copies the request headers, and returns the server reply as the WebView
         * response; any exception returns null, leaving the load to the WebView.
         */
        public WebResourceResponse getPost(
                WebView view, Map<String, String> params, WebResourceRequest request
        ) {
            try {
                String requestUrl = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestUrl = request.getUrl().getQuery();
                }
                URL postUrl = new URL("https://coach-service.example/wxrefund/submit_refund_order?" + requestUrl);
                Map<String, String> header = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    header = request.getRequestHeaders();
                }
                HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection(Proxy.NO_PROXY);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                // Set before the header loop, so a Content-Type in the original headers overrides
                // it, while Host is forced after the loop.
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                connection.setRequestProperty("Host", "coach-service.example");

                connection.connect();

                String data = "";
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (TextUtils.equals(entry.getKey(), "returnXhr") && TextUtils.equals(entry.getKey(), "_")) {
                        continue;
                    }
                    // Pairs are joined as key:value with commas and no leading comma, e.g. {a=1,
                    // b=2} becomes "a:1,b:2" in HashMap iteration order.
                    if (TextUtils.isEmpty(data)) {
                        data += entry.getKey() + ":" + entry.getValue();
                    } else {
                        data += "," + entry.getKey() + ":" + entry.getValue();
                    }
                }

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(data);
                writer.close();

                // getInputStream throws for HTTP error statuses, which lands in the catch and
                // yields null; the encoding comes from the response's Content-Encoding header.
                return new WebResourceResponse("text/json", connection.getContentEncoding(),
                        connection.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reads the WebView's current URL rather than the url argument to decide whether to
            // hide the back arrow.
            if (web.getUrl().contains("www.coach-service.example/chat.html")) {
                if (image_back != null)
                    image_back.setVisibility(View.GONE);
            }
            // Listener notification comes before the title fallback, so a replayed title reaches
            // the listener after onPageFinished.
            showContentLayout();
            if (onWebViewEvent != null) {
                onWebViewEvent.onPageFinished(view, view.getUrl());
            }
            mFixedOnReceivedTitle.onPageFinished(view);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.show("测试加载网页", "onPageStarted-URL=" + url);
            if (onWebViewEvent != null) {
                // Passes the view's current URL, which can still be the previous page's address at
                // this point, not the url argument.
                onWebViewEvent.onWebLoadingStart(view.getUrl());
            }
            // Resets the title flag so onPageFinished can tell whether this page delivered a
            // title.
            mFixedOnReceivedTitle.onPageStarted();
            super.onPageStarted(view, url, favicon);

            Log.e("测试加载网页: ", "isGoBack=" + isGoBack);

            // A back navigation landing on either fixed page is skipped with one more goBack. With
            // history A, home, B, back from B starts home, which triggers goBack to A; the flag is
            // cleared first, so the second start is not skipped again.
            if (isGoBack) {
                if (url.equals("https://qiye.aliyun.com/alimail/") ||
                        url.equals("https://www.coach-service.example/")) {
                    isGoBack = false;
                    if (web.canGoBack()) {
                        web.goBack();
                    }
                    return;
                }
            }

            // The flag is captured and cleared so each back press affects only the first page
            // start after it.
            boolean wasGoBack = isGoBack;
            isGoBack = false;
            if (isXy) {
                return;
            }
            // Finishes the host when back navigation starts a URL containing the stored start URL,
            // including the ADTAG added by formatUrl. The cast requires the host to be a
            // WebViewActivity.
            if (wasGoBack && url.contains(WebViewFragment.this.url)) {//进入时url 和 前进之前返回之后是一样的
                Log.e("测试加载网页: ", "finishSelf");
                ((WebViewActivity) getActivity()).finishSelf();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.show("webview", "onReceivedError-URL=" + failingUrl);
            // Shows the error overlay with the retry button; the previous message text is kept
            // because null is passed.
            showErrorLayout();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load with no user prompt, so pages with certificate
            // errors never display.
            handler.cancel();
            LogUtil.show("webview", "onReceivedSslError-URL=" + view.getUrl());
        }
    }


    public class CustomChromeClient extends InjectedChromeClient {
        /**
         * Ensures the ready event is dispatched once per load; cleared whenever progress drops to
         * 25 or below.
         */
        boolean mIsInjectedJS;

        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
            mIsInjectedJS = false;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            LogUtil.show("webview", "onProgressChanged inject js interface completely on progress " + progress);

            // Example: progress 10 clears the flag, 30 dispatches the event and sets it, and 70 or
            // 100 do nothing until a new load reports 25 or less.
            if (progress <= 25) {
                mIsInjectedJS = false;
            } else {
                if (!mIsInjectedJS) {
                    mIsInjectedJS = true;
                    String customJavaScript = "javascript:document.dispatchEvent(new Event('DDBAppReady', {'bubbles':false, 'cancelable':false}))";
                    // Loading a javascript: URL runs the script in the current page, firing a
                    // non-bubbling, non-cancelable DDBAppReady event on document.
                    view.loadUrl(customJavaScript);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.show("webview", "onReceivedTitle-URL=" + title);
            if (onWebViewEvent != null) {
                onWebViewEvent.onReceivedTitle(view, title);
            }
            // Marks the title as received so FixedOnReceivedTitle does not replay one for this
            // page.
            mFixedOnReceivedTitle.onReceivedTitle();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // The legacy overloads chain down to the three-argument form; accept type and capture
            // are ignored and mUploadableFileTypes is used instead.
            openFileChooser(uploadFile, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, null);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileInput(uploadFile, null);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFiles, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that uploadFiles will be answered later, in
            // onActivityResult; the chooser parameters are not read.
            openFileInput(null, uploadFiles);
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // 弹出对话框询问用户是否授予权限
            Activity activity = getActivity();
            // With no usable activity the request is denied at once; retain is false everywhere,
            // so the page asks again on the next request.
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // Allow, deny and cancel each invoke the callback once, so the page always receives an
            // answer.
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
    }


    /**
     * Replays a page title when the WebView finishes loading without calling onReceivedTitle.
     * Calls must follow page order: onPageStarted resets the flag, onReceivedTitle sets it, and
     * onPageFinished reads it.
     */
    private static class FixedOnReceivedTitle {
        private WebChromeClient mWebChromeClient;
        private boolean mIsOnReceivedTitle;

        public void setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
        }

        public void onPageStarted() {
            mIsOnReceivedTitle = false;
        }

        public void onPageFinished(WebView view) {
            if (!mIsOnReceivedTitle) {
                if (mWebChromeClient != null) {
                /*
                 * 处理没有onReceivedTitle调用的情况：
                 * 页面加载完成仍未收到标题时，从历史记录中取当前页标题补发onReceivedTitle
                 */
                    WebBackForwardList backForwardList = null;
                    try {
                        // A NullPointerException while copying history is printed and treated as
                        // having no history.
                        backForwardList = view.copyBackForwardList();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Requires a non-empty list, a valid current index and a non-null current
                    // entry before reading its title.
                    if (backForwardList != null && backForwardList.getSize() > 0 && backForwardList.getCurrentIndex() >= 0 && backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()) != null) {
                        String webBackForwardListTitle = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getTitle();
                        // Going through the chrome client sets the flag via CustomChromeClient, so
                        // a second finish for the same page does not replay again.
                        mWebChromeClient.onReceivedTitle(view, webBackForwardListTitle);
                    }
                }
            }
        }

        public void onReceivedTitle() {
            mIsOnReceivedTitle = true;
        }
    }

    public void showContentLayout() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // Stopping the animation with the overlay hidden keeps it from running unseen.
        loadingAnim.stop();
    }

    public void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Starting is posted so it runs after the visibility change has been processed.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.start();
            }
        });
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Same as showErrorLayout except the retry button is hidden; null or empty text keeps the
     * previous message.
     */
    public void showNoDataLayout(String text) {
        errorLayout.setVisibility(View.VISIBLE);
        tvRetry.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingAnim.stop();
        if (!TextUtils.isEmpty(text)) {
            tvError.setText(text);
        }
    }

    public void showErrorLayout(String text) {
        errorLayout.setVisibility(View.VISIBLE);
        tvRetry.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingAnim.stop();
        if (!TextUtils.isEmpty(text)) {
            tvError.setText(text);
        }
    }

    public void showErrorLayout() {
        // Null keeps whatever message tvError already shows.
        showErrorLayout(null);
    }

    public void setOnWebViewEventListener(OnWebViewEvent onWebViewEvent) {
        this.onWebViewEvent = onWebViewEvent;
    }

    /**
     * onWebLoadingStart fires at page start, onPageFinished at finish, and onReceivedTitle
     * whenever the chrome client or the title replay reports a title.
     */
    public interface OnWebViewEvent {
        void onReceivedTitle(WebView view, String title);

        void onPageFinished(WebView view, String url);

        void onWebLoadingStart(String url);
    }

    private String formatUrl(String url) {
        if (!url.contains("ADTAG")) {
            String versionName = Utils.getVersionName(getActivity()).replace(".", "_");
            Uri uri = Uri.parse(url).buildUpon().
                    appendQueryParameter("ADTAG", "android.passenger." + versionName).build();
            url = uri.toString();
        }
        return url;
    }

    @Override
    protected void initData() {

    }

    /**
     * Request code that onSuccess matches to handle share data.
     */
    public static final int GET_SHARE_TOKEN = 0x1;

    public void shareDialog(String json) {
        // Any visible dialog is dismissed first. A JSON parse failure only shows a toast, and the
        // field keeps the dismissed dialog.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (!TextUtils.isEmpty(json)) {
            ShareDataParser parser = new ShareDataParser();
            try {
                parser.parserSharelJson(new JSONObject(json));
                shareDialog = new ShareDialog(getActivity(),
                        parser.shareUrl, parser.shareTitle, parser.shareDetail
                        , parser.shareChannelList, null);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show("json解析异常");
            }
        } else ToastUtils.show("json数据为空");
    }


    /**
     * A pending callback from an earlier chooser is answered with null before being replaced, so
     * each callback gets exactly one answer. Callers pass one non-null callback, leaving the other
     * field null.
     */
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst, final ValueCallback<Uri[]> fileUploadCallbackSecond) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;
        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mUploadableFileTypes);//"*/*"
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult under mRequestCodeFilePicker.
        startActivityForResult(Intent.createChooser(i, "选择"), mRequestCodeFilePicker);


    }


    @Override
    public void onSuccess(ResultData resultData, int id, int requestCode) {
        // Results arriving after the fragment has detached are dropped, including the progress
        // dialog dismissal.
        if (getActivity() == null)
            return;
        switch (requestCode) {
            case GET_SHARE_TOKEN:
                ProgressDialogUtil.dismissDialog();
                if (resultData.isSuccess()) {
                    ShareDataParser parser = (ShareDataParser) resultData.inflater();
                    if (parser != null) {
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        shareDialog = new ShareDialog(getActivity(),
                                parser.shareUrl, parser.shareTitle, parser.shareDetail
                                , parser.shareChannelList, null);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int id, String mes, int requestCode, int resultCode, BaseError error) {
        // Handles every request code the same way: the progress dialog is closed and a generic
        // network error toast shown.
        ProgressDialogUtil.dismissDialog();
        ToastUtils.show("网络错误");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.show("webview", "onResume" + url);
        // WebView.onResume is called only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            web.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the fragment is then unregistered
        // from the default EventBus.
        destoryWeb();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: loading stops and the client is detached so no further callbacks reach the
     * fragment, history and cache (disk files included) are cleared, and the view leaves its
     * parent before destroy. Only IllegalArgumentException is caught; if it is thrown, the field
     * keeps its reference.
     */
    public void destoryWeb() {
        if (web != null) {
            // 销毁过程中可能抛出IllegalArgumentException，忽略
            try {
                web.stopLoading();
                web.setWebViewClient(null);
                web.clearHistory();
                web.clearCache(true);
                web.removeAllViews();
                web.setTag(null);
                if (web.getParent() != null) {
                    ((ViewGroup) web.getParent()).removeView(web);
                }
                web.destroy();
                web = null;
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }


    public void onRetryClick() {
        // The loading overlay is shown before reload, and the next onPageFinished or
        // onReceivedError replaces it.
        showLoadingLayout();
        web.reload();
    }


    public boolean onBackPressed() {
        // Returns true when the WebView consumed the back press; the flag is set before goBack so
        // the resulting onPageStarted sees it. False leaves the back press to the caller.
        if (web.canGoBack()) {
            isGoBack = true;
            web.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryBtn:
                onRetryClick();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only one callback is answered per result, preferring the legacy single-Uri one. With
        // RESULT_OK and a null intent, both stay stored until the next openFileInput answers them
        // with null.
        if (requestCode == mRequestCodeFilePicker) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(intent.getData());
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        Uri[] dataUris = null;
                        try {
                            // The newer callback receives a one-element array; if the data string
                            // cannot be parsed, the catch leaves dataUris null and null is
                            // delivered.
                            dataUris = new Uri[]{Uri.parse(intent.getDataString())};
                        } catch (Exception ignored) {

                        }
                        mFileUploadCallbackSecond.onReceiveValue(dataUris);
                        mFileUploadCallbackSecond = null;
                    }
                }
            } else {
                // Cancel or any other non-OK result answers the pending callback with null so the
                // page's file input can be used again.
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                } else if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        }
    }

}
