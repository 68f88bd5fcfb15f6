/*
 * Turns a deep-link Uri into in-app navigation. toActivity derives a lowercase route name from the
 * path, or from the host when the path is empty or "/". Known names dispatch to dedicated helpers
 * that read query parameters. Unknown names fall back to startActivityByUrl, which resolves the
 * Uri against this app's own intent filters and forwards every query parameter as a string extra.
 * The URL helpers at the end split and rewrite query strings by plain text matching rather than
 * full URI parsing.
 */
package com.galnero.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SchemeUtil
 *
 * @describe Scheme处理跳转类
 */
public class SchemeUtil {

    /**
     * Used only when the matched activity's class name contains "MyOrderDetailActivity", so the
     * launching activity can refresh on return through onActivityResult.
     */
    public static final int REQUEST_CODE_MY_ORDER_DETAIL = 100;


    /**
     * Route names are matched against the lowercased route segment, so a link written in upper
     * case still matches.
     */
    private static final String MAIN = "main";
    private static final String WEBSITE = "website";
    private static final String LINE_DETAIL = "line_detail";
    private static final String ORDER_DETAIL = "order_detail";
    private static final String SEARCH_RESULT = "search_result";
    private static final String CURRENT_TICKET = "current_ticket";

    public static void toActivity(Activity context, Uri uri) {

        try {
            String path = uri.getPath();
            path = (TextUtils.isEmpty(path) || "/".equals(path) ? uri.getHost() : path.substring(1, path.length())).toLowerCase();

            int mode = -1;
            switch (path) {
                case MAIN:
                    mode = 0;
                    break;
                case WEBSITE:
                    mode = 1;
                    break;
                case LINE_DETAIL:
                    mode = 2;
                    break;
                case ORDER_DETAIL:
                    mode = 3;
                    break;
                case SEARCH_RESULT:
                    mode = 4;
                    break;
                case CURRENT_TICKET:
                    mode = 5;
                    break;
            }

            switch (mode) {
                // The main and search_result routes are recognised but start no navigation, and
                // they do not reach the URL-matching fallback.
                case 0:

                    break;
                case 1:
                    toWebsite(context, uri);
                    break;
                case 2:
                    toLineDetail(context, uri);
                    break;
                case 3:
                    toOrderDetail(context, uri);
                    break;
                case 4:

                    break;
                case 5:
                    toCurrentTicket(context, uri);
                    break;
                default:
                    // Unrecognised routes try this app's own intent filters; a toast appears only
                    // when none match.
                    if (!startActivityByUrl(context, uri)) {
                        ToastUtils.show("未找到匹配的界面");
                    }
            }
        } catch (Exception ignore) {

        }
    }

    private static void toCurrentTicket(Activity context, Uri uri) {
        // The caller must be MainActivity. The fragment is looked up by the same "tabBusLine" tag
        // right after showing it; if the lookup returns null, the resulting exception is caught in
        // toActivity.
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.showFragmentByTag("tabBusLine");
        TakeBusLineFragment takeBusLineFragment = (TakeBusLineFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("tabBusLine");
        takeBusLineFragment.toETicketActivity();
    }

    // dadabus://website/?url=xxxxxxxxxxxxxxxxxxxx
    public static void toWebsite(Activity activity, Uri uri) {
        // getQueryParameter returns null when "url" is absent, and that null is passed on
        // unchanged.
        String url = uri.getQueryParameter("url");
        WebViewActivity.startThisActivity(activity, "", url);
    }

    // dadabus://line_detail/?line_code=xxxxxxxxxxxxxxxxxxxx
    public static void toLineDetail(Activity activity, Uri uri) {
        String lineCode = uri.getQueryParameter("line_code");
        LineDetailActivity.startThisActivity(activity, lineCode, null, true);
    }

    // dadabus://order_detail/?order_number=xxxxxxxxxxxx
    public static void toOrderDetail(Activity activity, Uri uri) {
        String orderNum = uri.getQueryParameter("order_number");
        MyOrderDetailActivity.startThisActivity(activity, orderNum);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    // 根据url，获取符合条件的Activity的名字
    public static boolean startActivityByUrl(Activity baseActivity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        PackageManager pkgManager = baseActivity.getPackageManager();
        // GET_RESOLVED_FILTER makes each ResolveInfo carry the matching IntentFilter, which the
        // fragment check below reads.
        List<ResolveInfo> list = pkgManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        String activityName = null;
        if (list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                // Candidates are limited to activities whose package name starts with this app's
                // package name.
                if (resolveInfo.activityInfo.packageName.startsWith(baseActivity.getPackageName())) {
                    String uriFragment = uri.getFragment();
                    boolean uriContainFrag;
                    // A Uri without a fragment accepts the first candidate from this app outright.
                    if (TextUtils.isEmpty(uriFragment)) {
                        uriContainFrag = true;
                    } else {
                        // The fragment is compared with '&' removed. A fragment "detail&" becomes
                        // "detail" and matches a simple-glob data path such as "#order_detail",
                        // because that path starts with '#' and ends with "detail".
                        uriFragment = uriFragment.replace("&", "");
                        IntentFilter info = resolveInfo.filter;
                        int dataPathCount = info.countDataPaths();
                        uriContainFrag = false;
                        for (int i = 0; i < dataPathCount; i++) {
                            PatternMatcher patternMatcher = info.getDataPath(i);
                            if (patternMatcher.getType() == PatternMatcher.PATTERN_SIMPLE_GLOB) {
                                boolean match = false;
                                String pathPattern = patternMatcher.getPath().trim();
                                if (pathPattern.startsWith("#") && pathPattern.endsWith(uriFragment)) {
                                    match = true;
                                }
                                if (match) {
                                    uriContainFrag = true;
                                    break;
                                }
                            }
                        }
                    }

                    // The first candidate that passes wins, so the order of queryIntentActivities
                    // decides between several matches.
                    if (uriContainFrag) {
                        activityName = resolveInfo.activityInfo.name;
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(activityName)) {
            try {
                // Making the intent explicit keeps the launch on the chosen activity instead of
                // letting the system choose again.
                intent.setClassName(baseActivity, activityName);
                // Query parameters become string extras with lowercased keys, so the target
                // activity must read them in lower case.
                Map<String, String> result = URLRequest(uri.toString());
                if (!result.isEmpty()) {
                    Set<String> set = result.keySet();
                    for (String key : set) {
                        intent.putExtra(key, result.get(key));
                    }
                }
                if (activityName.contains("MyOrderDetailActivity")) {//单独处理订单跳转,做刷新回调
                    baseActivity.startActivityForResult(intent, REQUEST_CODE_MY_ORDER_DETAIL);
                } else {
                    baseActivity.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed launch returns false, which makes toActivity show its not-found toast.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @description  将url分为两部分,问号前面和后面
     * @param url http://localhost:8080/webDriver/index.jsp?page=main.jsp&id=100    http://www.163.com/index.txt
     * @return    http://www.163.com/index.txt  的结果为null;
     * @return      page=main.jsp&id=100
     */
    private static String TruncateUrlPage(String url) {
        String strAllParam = null;
        url = url.trim();
        // Splitting on '?' keeps only the text between the first and second '?'. "a?x=1" gives
        // "x=1", while "a" or "a?" gives null.
        String[] arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 将url参数转换成map
     * @param url uri()
     * @return map
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strParam = TruncateUrlPage(url);
        if (strParam == null) {
            return mapRequest;
        }
        // For "id=1&Flag", the map is {id:"1", flag:""}. Despite its name, key holds the value,
        // and anything after '#' is cut off, so "id=1#top" stores "1". With "a=b=c", only "b" is
        // kept. A repeated name keeps its last value.
        String[] arrSplit = strParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                String key = arrSplitEqual[1];
                if (key.contains("#")) {
                    key = key.split("#")[0];
                }    // 传给activity时 去除 #
                mapRequest.put(arrSplitEqual[0].toLowerCase(), key);
            } else {
                // A bare name with no '=' is stored with an empty value, while empty segments such
                // as those from "&&" are skipped.
                if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0].toLowerCase(), "");
                }
            }
        }
        return mapRequest;
    }

    // 利用正则表达式删除某一个url中的某个参数
    public static String removeParams(String url, String[] keys) {
        String reg = "";
        for (int i = 0; i < keys.length; i++) {
            // Each key removes its "key=value" pair along with the '&' that follows it. For
            // example, removing "x" from "a?x=1&y=2" yields "a?y=2". The key is inserted into the
            // regex unescaped.
            reg = keys[i] + "=([^&]*)(&|$)";
            url = url.replaceAll(reg, "");
        }
        return url;
    }
}
