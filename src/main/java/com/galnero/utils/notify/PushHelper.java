package com.galnero.utils.notify;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galnero.GApp;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.http.api.MemberInfoApi;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

/**
 * Who pushes reach: the logged-in user's id is the device's push alias, and the user's
 * enterprise its tag ("company_" + id).
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String ALIAS_TYPE = "user_id";
    private static final String COMPANY_TAG = "company_";

    public static void setPushAlias(long userId) {
        PushAgent.getInstance(GApp.instance()).setAlias(String.valueOf(userId), ALIAS_TYPE,
                (isSuccess, message) -> Log.i(TAG, "set alias " + userId + ": " + isSuccess + " " + message));
    }

    public static void delectPushAlias(Context context, long userId) {
        PushAgent.getInstance(context).deleteAlias(String.valueOf(userId), ALIAS_TYPE,
                (isSuccess, message) -> Log.i(TAG, "delete alias " + userId + ": " + isSuccess + " " + message));
    }

    /**
     * Asks the server which enterprise the user is in and tags the device with it.
     */
    public static void refreshCompanyTag(Context context, Handler handler) {
        OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
                .tag(context)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<MemberInfoApi.MemberBean>() {
                    @Override
                    public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
                        if (response.body() != null && "0".equals(response.body().code) && response.body().data != null) {
                            MemberInfoApi.MemberBean.DataBean.EnterpriseBean enterprise = response.body().data.enterprise;
                            String tag = enterprise == null ? null : COMPANY_TAG + enterprise.id;
                            judgeHasPushTag(context, tag, tag != null, handler);
                        }
                    }
                });
    }

    /**
     * Leaves the device with no company tag but tag, and adds tag if it is missing; with add false
     * (or no tag) every company tag goes. Umeng answers on its own thread; the changes are made on
     * handler's.
     */
    public static void judgeHasPushTag(Context context, String tag, boolean add, Handler handler) {
        TagManager tagManager = PushAgent.getInstance(context).getTagManager();
        tagManager.getTags((isSuccess, tags) -> handler.post(() -> {
            if (!isSuccess || tags == null) {
                return;
            }
            boolean has = false;
            for (String t : tags) {
                if (add && t.equals(tag)) {
                    has = true;
                } else if (t.startsWith(COMPANY_TAG)) {
                    tagManager.deleteTags((ok, result) -> Log.i(TAG, "delete tag " + t + ": " + ok), t);
                }
            }
            if (add && tag != null && !has) {
                tagManager.addTags((ok, result) -> Log.i(TAG, "add tag " + tag + ": " + ok), tag);
            }
        }));
    }
}
