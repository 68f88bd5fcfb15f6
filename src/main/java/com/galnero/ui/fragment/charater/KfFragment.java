/*
 * Hosts a web chat page in a child WebViewFragment and passes the signed-in user's details into
 * the page URL. initData looks up the child by tag and shows its loading layout. For a signed-in
 * user the phone number is fetched from the server first. loadWeb then builds the URL, with or
 * without user data, and loads it. When the phone request fails, a toast is shown and loadWeb is
 * not called.
 */
package com.galnero.ui.fragment.charater;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.GetTruePhoneBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.fragment.WebViewFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CSDBean;

public class KfFragment extends BaseFragment {

    private ImageView image_back;
    private LinearLayout ll_kefu_title;
    public WebViewFragment webviewFragment;
    private boolean hasShow = false;


    @Override
    protected View initView(LayoutInflater inflater) {
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_kf, null, false);
        image_back = view.findViewById(R.id.image_back);
        ll_kefu_title = view.findViewById(R.id.ll_kefu_title);
        return view;
    }

    @Override
    protected void initData() {
        hasShow = true;
        // The child is looked up under the tag "webviewFragment" in the child fragment manager,
        // and the back image is handed to it.
        webviewFragment = (WebViewFragment) getChildFragmentManager().findFragmentByTag("webviewFragment");
        webviewFragment.setbackView(image_back);
        webviewFragment.showLoadingLayout();
        if (UserInfo.hasLogin()) {
            getUserPhone();
        } else {
            loadWeb(true, "");
        }
    }


    private void getUserPhone() {
        // Three header name/value pairs from HttpContext, at indexes 0 to 2, are added to the
        // request.
        GetRequest getRequest = OkGo.<GetTruePhoneBean>get(HttpAddress.GET_TRUE_PHONE).tag(getActivity())
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest.execute(new JsonCallback<GetTruePhoneBean>() {
            @Override
            public void onSuccess(Response<GetTruePhoneBean> response) {
                // Only code "0" counts as success; the returned mobile number is then passed on so
                // the page opens with the user's data.
                if (response != null && response.body() != null && response.body().code.equals("0")) {   //返回成功

                    loadWeb(true, response.body().data.mobile);

                } else {
                    // Shows the server message when there is one, otherwise a generic data-error
                    // text; loadWeb is not called on this path.
                    ToastUtils.show(response != null && response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(Response<GetTruePhoneBean> response) {
                ToastUtils.show("网络异常");
            }
        });
    }

    private void loadWeb(boolean isWebLoadAll, String userPhone) {
        // User data is sent only when a phone number is present; with an empty number the name, ID
        // and phone fields and both URL parameters stay blank.
        boolean isHaveUser = !Apputils.isEmpty(userPhone);
        CSDBean csdBean = new CSDBean();
        csdBean.set名称(isHaveUser ? UserInfo.getName() : "");
        csdBean.set用户ID(isHaveUser ? String.valueOf(UserInfo.getUserId()) : "");
        csdBean.set手机(!isHaveUser ? "" : userPhone);

        // The user ID and the bean converted to JSON by CustomerServiceUtil are encoded with
        // Uri.encode, so characters such as quotes and braces survive inside the query string.
        String url = "https://www.service-portal.example/chat.html?headHidden=1&uniqueId="
                + (isHaveUser ? Uri.encode(String.valueOf(UserInfo.getUserId())) : "")
                + "&customer=" + (isHaveUser ? Uri.encode(CustomerServiceUtil.parseToJson(csdBean)) : "");

        // Both calls in this class pass true, so the URL is always loaded and an empty event
        // listener is attached.
        if (isWebLoadAll) {
            webviewFragment.loadUrl(url);
            webviewFragment.setOnWebViewEventListener(new WebViewFragment.OnWebViewEvent() {
                @Override
                public void onPageFinished(WebView web, String url) {
                }

                @Override
                public void onWebLoadingStart(String url) {
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                }
            });
        }
    }

    public void refreshLoginData() {
    }
}
