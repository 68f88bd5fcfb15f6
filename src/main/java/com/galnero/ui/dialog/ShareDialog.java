/*
 * Share sheet shown at the bottom of the screen that sends a web link, title, description and
 * thumbnail to WeChat friends, QQ or Qzone. Each constructor registers with the WeChat SDK, stores
 * the share content and an optional channel list, then calls init, which builds the sheet and
 * shows it right away. The legacy constructor turns plain channel IDs into bare ShareInfo entries
 * and sets isOldMethod, so clicks use the shared title, desc and thumbUrl. The other constructors
 * use each channel's ShareInfo text and icon instead. The class is also the QQ IUiListener and
 * turns QQ results into toasts.
 */
package com.galnero.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero.R;
import com.galnero.entity.ShareInfo;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.third.share.QQShareUtil;
import com.galnero.third.share.WXShareUtil;
import com.galnero.utils.StringUtil;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 底部滑出的分享dialog</p>
 */

public class ShareDialog implements View.OnClickListener, IUiListener {
    /**
     * Channel IDs as they appear in ShareInfo.shareChannelId. init compares them to decide which
     * buttons appear, and onClick looks up entries by them.
     */
    public static final String CHANNEL_WX = "1";
    public static final String CHANNEL_WX_TIME_LINE = "2";
    public static final String CHANNEL_QQ = "3";
    public static final String CHANNEL_QZONE = "4";
    private CustomDialog dialog;
    private Context context;
    String webUrl, title, desc;
    String thumbUrl;
    OnShareCallback callback;
    /**
     * When non-null, only channels listed here get visible buttons and, outside legacy mode,
     * supply the share text. When null, all three buttons show and clicks use the shared fields.
     */
    public List<ShareInfo> shareChannelList;
    /**
     * True only after the legacy constructor. It makes onClick use title, desc and thumbUrl even
     * when shareChannelList is set, because those generated entries carry only an ID.
     */
    public boolean isOldMethod = false;
    String subTitle;
    /**
     * Selects the layout variant with a top text area filled from subTitle; only the third
     * constructor sets it.
     */
    private boolean isShowTopContent = false;

    /**
     * 兼容老方法：传入可分享的渠道ID列表
     *
     * @param context
     * @param thumbUrl
     * @param webUrl
     * @param title
     * @param desc
     * @param shareLogNameList
     * @param callback
     */
    public ShareDialog(Context context, String thumbUrl, String webUrl, String title, String desc,
            List<String> shareLogNameList, OnShareCallback callback) {
        // Every constructor registers NEW_APP_ID with the WeChat SDK before init shows the sheet,
        // so registration is done before any button can be tapped.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.NEW_APP_ID); //注册 微信分享
        api.registerApp(Constants.NEW_APP_ID); //注册 微信分享
        this.context = context;
        this.thumbUrl = thumbUrl;
        this.webUrl = webUrl;
        this.title = title;
        this.desc = desc;
        this.callback = callback;
        // A null or empty ID list leaves shareChannelList null, which init treats as showing every
        // button. For example, ["1","3"] becomes two ShareInfo entries holding only
        // shareChannelId, so the WeChat-friends and QQ buttons show and Qzone stays hidden.
        if (shareLogNameList != null && shareLogNameList.size() > 0) {
            List<ShareInfo> list = new ArrayList<>();
            for (String logName : shareLogNameList) {
                ShareInfo item = new ShareInfo();
                item.shareChannelId = logName;
                list.add(item);
            }
            this.shareChannelList = list;
        }
        this.isOldMethod = true;
        init();
    }

    /**
     * Uses the given ShareInfo list as-is, so each channel's shareTitle, shareDetail and shareIcon
     * decide what onClick sends. thumbUrl stays null on this path.
     */
    public ShareDialog(Context context, String webUrl, String title, String desc,
            List<ShareInfo> shareLogNameList, OnShareCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.NEW_APP_ID); //注册 微信分享
        api.registerApp(Constants.NEW_APP_ID); //注册 微信分享
        this.context = context;
        this.webUrl = webUrl;
        this.title = title;
        this.desc = desc;
        this.callback = callback;
        this.shareChannelList = shareLogNameList;
        this.isOldMethod = false;
        init();
    }

    public ShareDialog(Context context, String webUrl, String title, String desc,
            List<ShareInfo> shareLogNameList, OnShareCallback callback,
            boolean isShowTopContent, String subTitle) {
        // Assigned before init because init reads it to choose the layout and to fill the top
        // text.
        this.isShowTopContent = isShowTopContent;
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.NEW_APP_ID); //注册 微信分享
        api.registerApp(Constants.NEW_APP_ID); //注册 微信分享
        this.context = context;
        this.webUrl = webUrl;
        this.title = title;
        this.desc = desc;
        this.callback = callback;
        this.shareChannelList = shareLogNameList;
        this.subTitle = subTitle;
        this.isOldMethod = false;
        init();
    }

    /**
     * Inflates one of two layouts, sets button visibility from shareChannelList, attaches click
     * handling, and places the window full-width at the bottom before showing it. Constructing a
     * ShareDialog therefore also displays it.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        dialog = new CustomDialog(context, R.style.customDialog);
        View view;
        if (isShowTopContent) {
            view = inflater.inflate(R.layout.view_custom_bottom_dialog_has_top, null);
        } else {
            view = inflater.inflate(R.layout.view_custom_bottom_dialog, null);
        }
        View btnWx1 = view.findViewById(R.id.btnWxFriends);
        View btnWx2 = view.findViewById(R.id.btnWxTimeline);
        View btnQQ = view.findViewById(R.id.btnQQ);
        View btnQZ = view.findViewById(R.id.btnQZone);
        if (isShowTopContent) {
            TextView tvAwardDesc = (TextView) view.findViewById(R.id.tvAwardDesc);

            // subTitle is parsed as HTML, so tags in it render as styled text; null or empty gives
            // an empty field.
            tvAwardDesc.setText(
                    TextUtils.isEmpty(subTitle) ? "" : Html.fromHtml(subTitle));
        }
        // With a list, the three share buttons start GONE and only listed channels are made
        // visible again. An empty list therefore shows none of them, while a null list shows all
        // three.
        if (shareChannelList != null) { //如果需要设置可分享的渠道
            btnWx1.setVisibility(View.GONE);
            btnQQ.setVisibility(View.GONE);
            btnQZ.setVisibility(View.GONE);
            for (ShareInfo item : shareChannelList) {
                switch (item.shareChannelId) {
                    case CHANNEL_WX_TIME_LINE:
                        btnWx2.setVisibility(View.GONE);
                        break;
                    case CHANNEL_WX:
                        btnWx1.setVisibility(View.VISIBLE);
                        break;
                    case CHANNEL_QQ:
                        btnQQ.setVisibility(View.VISIBLE);
                        break;
                    case CHANNEL_QZONE:
                        btnQZ.setVisibility(View.VISIBLE);
                        break;
                }
            }

        } else {
            btnWx1.setVisibility(View.VISIBLE);
            btnQQ.setVisibility(View.VISIBLE);
            btnQZ.setVisibility(View.VISIBLE);
        }
        // These three buttons get this class as their listener, matching the three cases handled
        // in onClick.
        btnWx1.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnQZ.setOnClickListener(this);

        dialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);

        // MATCH_PARENT width with BOTTOM gravity makes the sheet span the screen along its bottom
        // edge; WRAP_CONTENT keeps its height to the layout's own.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.show();
    }

    /**
     * Sends the share to the tapped button's channel. In legacy mode, or with no list, it uses
     * title, desc and thumbUrl. Otherwise the matching ShareInfo supplies title and detail, and a
     * non-empty shareIcon replaces the thumbnail. The cast for QQShareUtil requires context to be
     * an Activity.
     */
    @Override
    public void onClick(View v) {
        addEvent(v);
        QQShareUtil util = new QQShareUtil((Activity) context);
        Utils.dipToPx(context, 50.0F);
        switch (v.getId()) {
            case R.id.btnWxFriends:
                if (isOldMethod || shareChannelList == null) {
                    if (!StringUtil.isEmptyString(thumbUrl)) {
                        // The WeChat share is sent only after Glide has decoded the thumbnail into
                        // a Bitmap in onResourceReady. When no thumbnail URL is set, it is sent at
                        // once with a null bitmap.
                        Glide.with(context).asBitmap()
                                .load(thumbUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap,
                                            Transition<? super Bitmap> transition) {
                                        WXShareUtil wxShareUtil = new WXShareUtil();
                                        wxShareUtil.shareWeb(context, bitmap, webUrl, title, desc, 0);
                                    }
                                });
                    } else {
                        WXShareUtil wxShareUtil = new WXShareUtil();
                        wxShareUtil.shareWeb(context, null, webUrl, title, desc, 0);
                    }
                } else {
                    // In this mode the WeChat-friends button is visible only when the list holds a
                    // CHANNEL_WX entry, so the lookup matches the button the user could tap.
                    ShareInfo shareInfo = getShareInfoByChannel(CHANNEL_WX);
                    if (!TextUtils.isEmpty(shareInfo.shareIcon)) {
                        Glide.with(context).asBitmap()
                                .load(shareInfo.shareIcon)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap,
                                            Transition<? super Bitmap> transition) {
                                        WXShareUtil wxShareUtil = new WXShareUtil();
                                        wxShareUtil.shareWeb(context, bitmap, webUrl, shareInfo.shareTitle,
                                                shareInfo.shareDetail, 0);
                                    }
                                });
                    } else {
                        WXShareUtil wxShareUtil = new WXShareUtil();
                        wxShareUtil.shareWeb(context, null, webUrl, shareInfo.shareTitle, shareInfo.shareDetail,
                                0);
                    }
                }
                break;
            case R.id.btnQQ:
                if (isOldMethod || shareChannelList == null) {
                    // QQ takes the thumbnail as a URL string rather than a bitmap, so no Glide
                    // load comes first, and this object receives the result callbacks.
                    util.shareQQ(1, thumbUrl, webUrl, title, desc, this);
                } else {
                    ShareInfo shareInfo = getShareInfoByChannel(CHANNEL_QQ);
                    if (!TextUtils.isEmpty(shareInfo.shareIcon)) {
                        util.shareQQ(1, shareInfo.shareIcon, webUrl, shareInfo.shareTitle, shareInfo.shareDetail,
                                this);
                    } else {
                        // Without a per-channel icon, the shared thumbUrl is sent; it is null for
                        // dialogs built with the ShareInfo constructors.
                        util.shareQQ(1, thumbUrl, webUrl, shareInfo.shareTitle, shareInfo.shareDetail, this);
                    }
                }
                break;
            case R.id.btnQZone:

                if (isOldMethod || shareChannelList == null) {
                    util.shareQZone(thumbUrl, webUrl, title, desc, this);
                } else {
                    // Qzone follows the QQ branch: the channel's shareIcon is used when present,
                    // thumbUrl otherwise, and this object receives the result.
                    ShareInfo shareInfo = getShareInfoByChannel(CHANNEL_QZONE);
                    if (!TextUtils.isEmpty(shareInfo.shareIcon)) {
                        util.shareQZone(shareInfo.shareIcon, webUrl, shareInfo.shareTitle, shareInfo.shareDetail,
                                this);
                    } else {
                        util.shareQZone(thumbUrl, webUrl, shareInfo.shareTitle, shareInfo.shareDetail, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void addEvent(View v) {
        String className = context.getClass().getSimpleName();
        if (v.getId() == R.id.btnWxFriends || v.getId() == R.id.btnQQ) {
        }
    }

    /**
     * Returns the first entry whose shareChannelId equals type, or null when the list is null or
     * has no match; later duplicates are ignored.
     */
    public ShareInfo getShareInfoByChannel(String type) {
        if (shareChannelList != null) {
            for (ShareInfo item : shareChannelList) {
                if (item.shareChannelId.equals(type)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false instead of reading a missing dialog, although every constructor creates one
     * through init.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * A successful QQ share closes the sheet and shows a success toast. onError and onCancel only
     * show a toast and leave the sheet open, so another channel can be tried.
     */
    @Override
    public void onComplete(Object o) {
        dismiss();
        ToastUtils.show("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.show("分享取消");
    }


    /**
     * Callback type that every constructor accepts and stores in callback, carrying a channel, a
     * success flag and an info string.
     */
    public interface OnShareCallback {
        void onShare(int channel, int success, String info);
    }

}
