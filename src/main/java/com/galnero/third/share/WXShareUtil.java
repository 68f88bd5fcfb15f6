/*
 * Shares a web page link to WeChat, into either a chat or the timeline. shareWeb checks that
 * WeChat is installed, falls back to the launcher icon when no bitmap is given, scales the image
 * to a thumbnail, and sends the request through a new SDK handle created with the shared
 * NEW_APP_ID.
 */
package com.galnero.third.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnero.R;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareUtil {
    /**
     * Thumbnail edge in pixels; both sides are set to it, so non-square bitmaps are stretched to a
     * square.
     */
    private static final int THUMB_SIZE = 120;

    public void shareWeb(Context context, Bitmap bmp, String webpageUrl, String title, String description, int scene) {

        if (!isWXInstall(context)) {
            ToastUtils.show("请先安装微信，再进行分享");
            return;
        }

        if (null == bmp) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene 0 selects a chat session; any other value, for example 1, posts to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.NEW_APP_ID,false);
        api.sendReq(req);
    }

    public static boolean isWXInstall(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.NEW_APP_ID,false);
        return api.isWXAppInstalled();
    }
}
