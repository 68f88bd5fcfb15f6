package com.galnero.network;

import com.galnero.common.network.DownlaodListener;
import com.galnero.common.network.JsonParser;
import com.galnero.common.network.RequestParams;
import com.galnero.common.network.ResultListener;
import com.galnero.entity.UserInfo;
import com.galnero.network.parser.MemberMessageParser;
import com.galnero.network.parser.MyOrderParser;
import com.galnero.network.parser.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlHttpManager implements HttpAddress{
    private static UrlHttpManager instance;

    private UrlHttpManager() {
    }

    /**
     * Lazily created on first use; every caller then shares this one instance.
     */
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


    /**
     * Each download builds a new HttpContext, so the manager keeps no download state.
     */
    public void download(String url,String path,final boolean isCache,final DownlaodListener listener){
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
        send(HttpMethod.POST, URL_SET_MEMBER_INFO, params, null, listener, token);
    }

    /**
     * 我的订单（旧接口）：每页 pageSize 条，pageIndex 从 1 起
     */
    public void myOrders(UrlHttpListener<String> listener, String pageSize, String pageIndex, int token) {
        RequestParams params = new RequestParams();
        params.put("page_size", pageSize);
        params.put("page_index", pageIndex);
        send(HttpMethod.GET, URL_GET_MEMBER_ORDERS, params, new MyOrderParser(), listener, token);
    }

    /**
     * Sends one old-API request with the common params. The answer {ret,msg,data} becomes a
     * ResultData: code is ret, the parser (if any) has read the body, getDataStr() is the body.
     * A body that is not JSON, or a transport error, goes to onFailure. The token comes back as
     * the last int of onSuccess and the fourth argument of onFailure.
     */
    private void send(HttpMethod method, String url, RequestParams params, JsonParser parser, UrlHttpListener<String> listener, int token) {
        BaseVolleyHttpUtils http = new BaseVolleyHttpUtils(System.getProperty("http.agent"));
        RequestParams common = new RequestParams();
        HttpContext.setFormatParams(common);
        http.setCommonParams(common);
        http.send(method, url, params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    listener.onFailure(com.galnero.common.network.ResultData.NET_DATA_PARSE_ERROR, e.getMessage(), 0, token, null);
                    return;
                }
                if (parser != null) {
                    parser.parser(result);
                }
                ResultData data = new ResultData(json.optInt("ret", com.galnero.common.network.ResultData.UNKNOWN_ERROR), parser, result);
                data.setMsg(json.optString("msg"));
                listener.onSuccess(data, 0, token);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Exception error) {
                listener.onFailure(statusCode, errorMessage, 0, token, null);
            }
        });
    }

}
