/*
 * Builds the parameters for each old-API call and routes them through one private send. send wraps
 * a fresh BaseVolleyHttpUtils carrying the common params and turns the raw answer into a
 * ResultData for a UrlHttpListener. Each public method picks an HTTP method, a URL constant from
 * HttpAddress and, in most cases, a parser for the body. The int token passed in comes back
 * unchanged in the callbacks, so one listener can tell its calls apart. The class is a lazily
 * created singleton with no request state of its own; only cancelByTag reaches into the shared
 * queue.
 */
package com.galnero.network;

import com.galnero.common.network.DownlaodListener;
import com.galnero.common.network.JsonParser;
import com.galnero.common.network.RequestParams;
import com.galnero.common.network.ResultListener;
import com.galnero.entity.UserInfo;
import com.galnero.network.parser.AddCouponParser;
import com.galnero.network.parser.ActivityFlowParser;
import com.galnero.network.parser.AddPassengerParser;
import com.galnero.network.parser.AreaListParser;
import com.galnero.network.parser.CompanyLinesParser;
import com.galnero.network.parser.CouponEarningsParser;
import com.galnero.network.parser.CouponListParser;
import com.galnero.network.parser.LineRecommendParser;
import com.galnero.network.parser.LineScheduleListParser;
import com.galnero.network.parser.LineTripParser;
import com.galnero.network.parser.MemberMessageParser;
import com.galnero.network.parser.MyOrderParser;
import com.galnero.network.parser.MyValidLineListParser;
import com.galnero.network.parser.OnAndOffSiteListParser;
import com.galnero.network.parser.PayTpyeParser;
import com.galnero.network.parser.QueryLineListParser;
import com.galnero.network.parser.RecommendCouponParser;
import com.galnero.network.parser.ResultData;
import com.galnero.network.parser.UnPayOrdersParser;
import com.galnero.network.parser.UserGuideParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlHttpManager implements HttpAddress{
    /**
     * Created on the first getInstance call.
     */
    private static UrlHttpManager instance;

    private UrlHttpManager() {
    }

    public static UrlHttpManager getInstance() {
        if (instance == null) {
            synchronized (UrlHttpManager.class) {
                if (instance == null) {
                    instance = new UrlHttpManager();
                }
            }
        }
        return instance;
    }


    public void download(String url,String path,final boolean isCache,final DownlaodListener listener){
        // A new HttpContext is made per call, so the download is not tied to this singleton.
        new HttpContext().download(url,path,isCache,listener);
    }

    /**
     * 系统消息（旧接口）：lastMsgId 0 取第一页，之后传上一页返回的 last_msg_id
     */
    public void getMemberMessageList(UrlHttpListener<String> listener, int lastMsgId, int token) {
        RequestParams params = new RequestParams();
        params.put("last_msg_id", String.valueOf(lastMsgId));
        send(HttpMethod.GET, URL_GET_MEMBER_MESSAGE_LIST, params, new MemberMessageParser(), listener, token);
    }

    /**
     * 修改昵称（旧接口）
     */
    public void setUserInfo(UrlHttpListener<String> listener, UserInfo userInfo, int token) {
        RequestParams params = new RequestParams();
        params.put("nickname", userInfo.name);
        // No parser is given, so the ResultData carries only ret, msg and the raw body.
        send(HttpMethod.POST, URL_SET_MEMBER_INFO, params, null, listener, token);
    }


    // ---- ticket purchase, coupons, passengers and the bus tab (old interfaces) ----

    /**
     * 线路可购票日历（日票与月票）
     */
    public void getLineScheduleList(UrlHttpListener<String> listener, String lineCode, int token) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        send(HttpMethod.GET, URL_REAL_LINE_SCHEDULE_LIST, params, new LineScheduleListParser(), listener, token);
    }

    /**
     * 本班次未支付的订单
     */
    public void getUnpayOrders(UrlHttpListener<String> listener, String lineCode, int token) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        send(HttpMethod.GET, URL_GET_UNPAY_ORDERS, params, new UnPayOrdersParser(), listener, token);
    }

    /**
     * 推荐优惠券；buyCount 为天数或人数
     */
    public void getRecommendCoupon(UrlHttpListener<String> listener, String lineCode, String dateStr, String ticketModel, int buyCount, int token) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        params.put("date_str", dateStr);
        params.put("ticket_model", ticketModel);
        // Sent as a decimal string, like every number passed here.
        params.put("buy_count", String.valueOf(buyCount));
        send(HttpMethod.GET, URL_GET_RECOMMEND_COUPON, params, new RecommendCouponParser(), listener, token);
    }

    /**
     * 可用支付方式；金额单位为分
     */
    public void getPayType(UrlHttpListener<String> listener, String lineCode, String dateStr, int buyCount, double orderAmount, int insuranceAmount, int token) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        params.put("date_str", dateStr);
        params.put("buy_count", String.valueOf(buyCount));
        // The long cast drops the fraction, so 1999.7 is sent as "1999"; insurance_amount is
        // already whole.
        params.put("order_amount", String.valueOf((long) orderAmount));
        params.put("insurance_amount", String.valueOf(insuranceAmount));
        send(HttpMethod.GET, URL_GET_PAY_TPYE, params, new PayTpyeParser(), listener, token);
    }

    /**
     * 兑换优惠券
     */
    public void addCoupon(UrlHttpListener<String> listener, String couponCode, int token) {
        RequestParams params = new RequestParams();
        params.put("coupon_code", couponCode);
        send(HttpMethod.POST, URL_ADD_COUPON, params, new AddCouponParser(), listener, token);
    }

    /**
     * 本次购票可用的优惠券
     */
    public void getValidCouponList(UrlHttpListener<String> listener, String lineCode, String dateStr, String ticketModel, int pageIndex, int pageSize, int buyCount, int token) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        params.put("date_str", dateStr);
        params.put("ticket_model", ticketModel);
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("buy_count", String.valueOf(buyCount));
        send(HttpMethod.GET, URL_GET_VALID_COUPON_LIST, params, new CouponListParser(), listener, token);
    }

    /**
     * 我的优惠券
     */
    public void getCouponList(UrlHttpListener<String> listener, int pageIndex, int pageSize, int token) {
        // Shares pageParams and CouponListParser with getCouponUnlalidList; only the URL differs.
        send(HttpMethod.GET, URL_GET_COUPON_LIST, pageParams(pageIndex, pageSize), new CouponListParser(), listener, token);
    }

    /**
     * 我的过期优惠券
     */
    public void getCouponUnlalidList(UrlHttpListener<String> listener, int pageIndex, int pageSize, int token) {
        send(HttpMethod.GET, URL_GET_COUPON_UNVALID_LIST, pageParams(pageIndex, pageSize), new CouponListParser(), listener, token);
    }

    /**
     * 优惠券收益流水
     */
    public void getMyCouponIncomeFlow(UrlHttpListener<String> listener, int pageSize, int pageIndex, int token) {
        // Parameters arrive as pageSize, pageIndex but are handed to pageParams in its own order,
        // so each value lands under the right key.
        send(HttpMethod.GET, URL_MEMBER_MY_COUPON_INCOME_FLOW, pageParams(pageIndex, pageSize), new CouponEarningsParser(), listener, token);
    }

    /**
     * Both values are sent as decimal strings under page_index and page_size.
     */
    private RequestParams pageParams(int pageIndex, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        return params;
    }

    /**
     * 添加乘车人（保险）
     */
    public void addPassengerInfo(UrlHttpListener<String> listener, String name, String card, String phone, int token) {
        // Adding and editing share AddPassengerParser and the same three fields from
        // passengerParams.
        send(HttpMethod.POST, URL_ADD_PASSENGER, passengerParams(name, card, phone), new AddPassengerParser(), listener, token);
    }

    /**
     * 修改乘车人
     */
    public void editPassengerInfo(UrlHttpListener<String> listener, long id, String name, String card, String phone, int token) {
        RequestParams params = passengerParams(name, card, phone);
        // The id selects the passenger to change; the other fields match addPassengerInfo.
        params.put("id", String.valueOf(id));
        send(HttpMethod.POST, URL_EDIT_PASSENGER, params, new AddPassengerParser(), listener, token);
    }

    private RequestParams passengerParams(String name, String card, String phone) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("card", card);
        // The phone number travels under the key mobile.
        params.put("mobile", phone);
        return params;
    }

    /**
     * 当前有效的乘车线路
     */
    public void getMyValidLineList(UrlHttpListener<String> listener, int token) {
        // An empty params object means every common param is appended to the query.
        send(HttpMethod.GET, URL_GET_MY_VALID_LINE_LIST, new RequestParams(), new MyValidLineListParser(), listener, token);
    }

    /**
     * 车次的车辆状态
     */
    public void getLineTrip(UrlHttpListener<String> listener, long lineId, String lineCode, String date, int token) {
        RequestParams params = new RequestParams();
        params.put("tog_line_id", String.valueOf(lineId));
        params.put("line_code", lineCode);
        params.put("date", date);
        send(HttpMethod.GET, URL_GET_LINE_TRIP, params, new LineTripParser(), listener, token);
    }

    /**
     * 线路站点与路径；extra 随结果带回（ResultData.getExtraObj），tag 可用于 cancelByTag
     */
    public void getLinePath(UrlHttpListener<String> listener, String lineCode, Object extra, int token, String tag) {
        RequestParams params = new RequestParams();
        params.put("line_code", lineCode);
        // The only call here that passes extra and tag on; the others send null for both.
        send(HttpMethod.GET, URL_GET_LINE_PATH, params, new OnAndOffSiteListParser(), listener, token, extra, tag);
    }

    /**
     * 乘车引导消息
     */
    public void getMemberUserGuide(UrlHttpListener<String> listener, int type, int token) {
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        send(HttpMethod.GET, URL_MEMBER_USER_GUIDE, params, new UserGuideParser(), listener, token);
    }

    /**
     * Drops the queued and running requests sent with this tag; their listeners are not called.
     */
    public void cancelByTag(String tag) {
        VolleyManager.newInstance().cancelAll(tag);
    }

    /**
     * 我的订单（旧接口）：每页 pageSize 条，pageIndex 从 1 起
     */
    public void myOrders(UrlHttpListener<String> listener, String pageSize, String pageIndex, int token) {
        RequestParams params = new RequestParams();
        // Page numbers are already strings and are sent as given.
        params.put("page_size", pageSize);
        params.put("page_index", pageIndex);
        send(HttpMethod.GET, URL_GET_MEMBER_ORDERS, params, new MyOrderParser(), listener, token);
    }

    // ---- v1 home tab and area picker (old interfaces) ----

    /**
     * 出发地、目的地的城市与区域
     */
    public void getAreaList(UrlHttpListener<String> listener, int token) {
        send(HttpMethod.GET, URL_AREA_LIST, new RequestParams(), new AreaListParser(), listener, token);
    }

    /**
     * 附近班车推荐
     */
    public void getLineRecommend(UrlHttpListener<String> listener, int token) {
        send(HttpMethod.GET, URL_GET_LINE_RECOMMEND, new RequestParams(), new LineRecommendParser(), listener, token);
    }

    /**
     * 首页活动
     */
    public void getActivityFlow(UrlHttpListener<String> listener, int token) {
        send(HttpMethod.GET, URL_GET_ACTIVITY_FLOW, new RequestParams(), new ActivityFlowParser(), listener, token);
    }

    /**
     * 本人所在企业与其线路
     */
    public void getCompanyLinesInfo(UrlHttpListener<String> listener, int token) {
        send(HttpMethod.GET, URL_GET_COMPANY_LINES_INFO, new RequestParams(), new CompanyLinesParser(), listener, token);
    }

    /**
     * 按出发地、目的地查询线路；startTime、maxTime、minTime 为空时不限
     */
    public void getRealLines(UrlHttpListener<String> listener, String startCityCode, Double startLongitude, Double startLatitude,
                             String destCityCode, Double destLongitude, Double destLatitude, String pageSize, String pageIndex,
                             String startTime, String maxTime, String minTime, int token) {
        RequestParams params = new RequestParams();
        params.put("start_city_code", startCityCode);
        // String.valueOf on a null Double yields the text "null", which is then sent as the value.
        params.put("start_lng", String.valueOf(startLongitude));
        params.put("start_lat", String.valueOf(startLatitude));
        params.put("dest_city_code", destCityCode);
        params.put("dest_lng", String.valueOf(destLongitude));
        params.put("dest_lat", String.valueOf(destLatitude));
        params.put("page_size", pageSize);
        params.put("page_index", pageIndex);
        params.put("start_time", startTime);
        params.put("max_time", maxTime);
        params.put("min_time", minTime);
        send(HttpMethod.GET, URL_REAL_LINES, params, new QueryLineListParser(), listener, token);
    }

    /**
     * Sends one old-API request with the common params. The answer {ret,msg,data} becomes a
     * ResultData: code is ret, the parser (if any) has read the body, getDataStr() is the body.
     * A body that is not JSON, or a transport error, goes to onFailure. The token comes back as
     * the last int of onSuccess and the fourth argument of onFailure.
     */
    private void send(HttpMethod method, String url, RequestParams params, JsonParser parser, UrlHttpListener<String> listener, int token) {
        send(method, url, params, parser, listener, token, null, null);
    }

    /**
     * Each call builds a new BaseVolleyHttpUtils, whose constructor resets the shared timeout to
     * 15000 ms and the user agent to the http.agent system property. setShouldCache is never
     * called, so every GET goes to the network.
     */
    private void send(HttpMethod method, String url, RequestParams params, JsonParser parser, UrlHttpListener<String> listener, int token, Object extra, String tag) {
        BaseVolleyHttpUtils http = new BaseVolleyHttpUtils(System.getProperty("http.agent"));
        RequestParams common = new RequestParams();
        // HttpContext.setFormatParams fills the common params into a fresh object for each
        // request.
        HttpContext.setFormatParams(common);
        http.setCommonParams(common);
        http.send(method, url, params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    // A body that is not JSON ends in onFailure with NET_DATA_PARSE_ERROR,
                    // requestCode 0 and no BaseError.
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    listener.onFailure(com.galnero.common.network.ResultData.NET_DATA_PARSE_ERROR, e.getMessage(), 0, token, null);
                    return;
                }
                if (parser != null) {
                    // The parser reads the raw body before the ResultData is built; anything it
                    // throws is not caught here.
                    parser.parser(result);
                }
                // A missing ret becomes UNKNOWN_ERROR. Any ret, error or not, still reaches
                // onSuccess, so callers must check the code.
                ResultData data = new ResultData(json.optInt("ret", com.galnero.common.network.ResultData.UNKNOWN_ERROR), parser, result);
                data.setMsg(json.optString("msg"));
                data.setExtraObj(extra);
                listener.onSuccess(data, 0, token);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Exception error) {
                // statusCode is the HTTP status, or -1 from BaseVolleyHttpUtils when there was
                // none; the exception itself is not passed on.
                listener.onFailure(statusCode, errorMessage, 0, token, null);
            }
        }, tag);
    }

}
