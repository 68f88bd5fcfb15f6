package com.galnero.utils.share;

import android.app.Activity;

import com.galnero.network.HttpAddress;
import com.galnero.third.share.WXShareUtil;
import com.selrivex.passenger.http.api.ParkApi;

/**
 * Shares pages of the app to a WeChat chat as web links on the jump host; the thumbnail is the
 * app icon.
 */
public class ShareUtils {

    /**
     * A commute line on the given day.
     */
    public static void shareLineDetails(Activity activity, String lineCode, String date, String shiftName) {
        share(activity, HttpAddress.WECHAT_HOST_URL + "/jump?page=line-detail&lineCode=" + lineCode + "&date=" + date,
                shiftName, "班次线路购票");
    }

    /**
     * An enterprise's park lines.
     */
    public static void shareParkLineDetails(Activity activity, ParkApi.ParkBean.DataDTO.RowsDTO park) {
        share(activity, HttpAddress.WECHAT_HOST_URL + "/jump?page=park-line&id=" + park.id, park.name, "企业线路");
    }

    /**
     * The custom-line request page.
     */
    public static void shareSchedualAdd(Activity activity) {
        share(activity, HttpAddress.URL_REQUEST_START_ENTERPRISE_BUS, "定制班线", "填写上下班地点，定制您的专属班线");
    }

    /**
     * A web page the app shows.
     */
    public static void shareBusinessNet(Activity activity, String url) {
        share(activity, url, "企业班车", url);
    }

    private static void share(Activity activity, String url, String title, String description) {
        new WXShareUtil().shareWeb(activity, null, url, title, description, 0);
    }
}
