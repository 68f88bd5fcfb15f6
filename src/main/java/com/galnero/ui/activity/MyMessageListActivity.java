/*
 * Shows a message summary list whose row is a "系统通知" system-notice entry. initData runs on create
 * and again from reloadData (retry, pull-down, login and chat-room-logout events). It clears both
 * preference caches, then either adds a placeholder row for a guest or requests the member message
 * list. The success callback stores the raw response string in preferences, and processNetData
 * rebuilds the row by parsing that stored string again. Read state is kept in
 * MyMessageReadStatusHelper: responses and row building record the first message id, and taps mark
 * it read. The EventBus subscription lives from onCreate to onDestroy.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galnero.GApp;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.data.pref.UserPrefManager;
import com.galnero.entity.ActivityAdInfo;
import com.galnero.entity.MemberMessageInfo;
import com.galnero.entity.MyMessageInfo;
import com.galnero.event.ChatNoticeMsgChangeEvent;
import com.galnero.event.ClearUnReadEvent;
import com.galnero.event.LoginEvent;
import com.galnero.event.LogoutChatRoomEvent;
import com.galnero.methods.MyMessageReadStatusHelper;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ActivityAdParser;
import com.galnero.network.parser.MemberMessageParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.MyMessageAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.IntentUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息列表
 */
@Tag(getTagName = "MyMessageListActivity")
public class MyMessageListActivity extends SecondaryActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, PullDownRefreshLayout.OnPullDownListener {

    private PullToRefreshListView mPullToListView;
    private MyMessageAdapter mAdapter;

    /**
     * Tokens passed with a request and matched in onSuccess to tell responses apart; initData
     * sends TOKEN_SYSTEM_MESSAGE.
     */
    private final int TOKEN_GET_MEMBER_GROUP_LIST = 0;
    private final int TOKEN_GET_ACTIVITY_AD = 1;
    private final int TOKEN_SYSTEM_MESSAGE = 2;

    /**
     * Taken from the "lineId" extra in onCreate; -1 when the activity was started through
     * startThisActivity, which sets no extra.
     */
    private long lineId;

    // 数据列表
    private List<MyMessageInfo> mDataList;

    private Handler mHandler = new Handler();

    private int tempSize = 0;

    /**
     * 启动当前Activity
     */
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, MyMessageListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as startThisActivity but also passes lineId as a long extra, which onCreate reads back.
     */
    public static void startThisActivityWhenOpenChat(Context context, long lineId){
        Intent intent = new Intent(context, MyMessageListActivity.class);
        intent.putExtra("lineId", lineId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleView("我的消息", null);
        setContentView(R.layout.activity_my_message_list);

        // getLongExtra falls back to -1 when no "lineId" extra was put on the intent.
        lineId = getIntent().getLongExtra("lineId", -1);
        findView();

        initData();
        // Registered after the first load is started; the subscribed events then trigger reloads
        // or redraws.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Both caches are wiped first so that a string left from an earlier load cannot make
        // checkLoadComplete pass before this load's response arrives.
        clearCache();
        showLoadingLayout();
        // A guest gets content at once with one placeholder row and no network request.
        if (GApp.instance().getUserInfo() == null) {
            showContentLayout();
            processNoLoginData();
            mAdapter.refreshList(mDataList);
        } else {
            // Requests the member message list with 0 as the second argument; the answer arrives
            // in onSuccess or onFailure under TOKEN_SYSTEM_MESSAGE.
            UrlHttpManager.getInstance().getMemberMessageList(this, 0, TOKEN_SYSTEM_MESSAGE);
        }
    }

    private void findView() {
        mPullToListView = (PullToRefreshListView) findViewById(R.id.mPullToListView);
        // Refresh comes from the base class's pull-down layout, which calls pullDownRefresh; the
        // list's own pull gestures are switched off just below.
        setPullDownRefresh(true, this);
        setSpecialScrollView(mPullToListView);
        mPullToListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Starts with no data; refreshList fills it once processNetData or the guest path has
        // built mDataList.
        mAdapter = new MyMessageAdapter(this, null);
        mPullToListView.setAdapter(mAdapter);
        mPullToListView.setOnRefreshListener(this);
        mPullToListView.setOnItemClickListener(this);
    }

    @Override
    public void onRetryClick() {
        reloadData();
    }

    @Override
    public void onSuccess(ResultData result, int requestId, int token) {
        switch (token) {
            case TOKEN_GET_MEMBER_GROUP_LIST:   // 请求我的社群
                if (result.isSuccess()) {
                    UserPrefManager.setPrefString(Global.PREF_KEY_MEMBER_GROUP_LIST, result.getDataStr());
                    processNetData();
                } else {
                    setErrorLayoutTextView(result.getMsg() + "[" + result.code + "]");
                    showErrorLayout();
                }
                break;
            case TOKEN_GET_ACTIVITY_AD:         // 请求活动宣传
                break;
            case TOKEN_SYSTEM_MESSAGE:
                if (result.isSuccess()) {
                    // The response is already parsed by the network layer, so the parser is taken
                    // from the result rather than built here.
                    MemberMessageParser parser = (MemberMessageParser) result.inflater();
                    ArrayList<MemberMessageInfo> dataList = parser.memberMessageInfoList;

                    if(dataList != null && dataList.size() > 0){
                        MemberMessageInfo info = dataList.get(0);
                        if(info != null){
                            String msgId = String.valueOf(info.getMessageId());
                            // The first entry's id is recorded only when the helper reports it
                            // unread, so an id already read is not recorded again.
                            if(!TextUtils.isEmpty(msgId) && !MyMessageReadStatusHelper.isReadThisSystemMessage(msgId)){
                                MyMessageReadStatusHelper.setLastSystemMessage(msgId);
                            }
                        }
                    }else{
                        // An empty or missing list resets the recorded id to an empty string.
                        MyMessageReadStatusHelper.setLastSystemMessage("");
                    }

                    // The raw response is cached so processNetData, and later a ClearUnReadEvent,
                    // can rebuild the row from it without a new request.
                    UserPrefManager.setPrefString(Global.PREF_KEY_CACHE_SYSTEM_MESSAGE,  result.getDataStr());
                    processNetData();
                } else {
                    setErrorLayoutTextView(result.getMsg() + "[" + result.code + "]");
                    showErrorLayout();
                }
                break;
        }

        // Runs for every token and for both success and failure, so the pull-down indicator never
        // stays open.
        onStopPullDownRefresh();
    }

    /**
     * 处理未登录情况显示下的数据
     */
    private void processNoLoginData() {
        // Appends rather than replaces, so callers rely on reloadData having set mDataList to null
        // first. messageType 0 makes a tap on this row open the login screen.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        MyMessageInfo info = new MyMessageInfo();
        info.title = "系统通知";
        info.messageType = 0;
        info.lastMessageText = "暂无新消息";
        mDataList.add(info);
    }

    private void processNetData() {
        String systemMsg = UserPrefManager.getPrefString(Global.PREF_KEY_CACHE_SYSTEM_MESSAGE, "");
        String memberGroupList = UserPrefManager.getPrefString(Global.PREF_KEY_MEMBER_GROUP_LIST, "");
        // Rows are built once the system message has been stored since the last clearCache.
        if(checkLoadComplete(systemMsg, memberGroupList)){
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            // Parses the cached string a second time. Unlike onSuccess, this step records the
            // first id without checking whether it was already read.
            processSystemMessageData(systemMsg);
            showContentLayout();
            mAdapter.refreshList(mDataList);
        }
    }

    private void clearCache(){
        UserPrefManager.setPrefString(Global.PREF_KEY_CACHE_SYSTEM_MESSAGE, "");
        UserPrefManager.setPrefString(Global.PREF_KEY_MEMBER_GROUP_LIST, "");
    }

    /**
     * Returns true exactly when systemMsg is non-empty, e.g. "" gives false and processNetData
     * then builds nothing.
     */
    private boolean checkLoadComplete(String systemMsg, String memberList){
        if(TextUtils.isEmpty(systemMsg)) {
            return false;
        }
        return true;
    }

    private void checkListNull() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    private void processActivityAdData(String dataStr) {
        ActivityAdParser parser = new ActivityAdParser();
        parser.parser(dataStr);
        List<ActivityAdInfo> dataList = parser.dataList;

        MyMessageInfo info = new MyMessageInfo();
        info.title = "顺巴活动专区";
        info.messageType = 1;
        if (dataList != null && dataList.size() > 0) {
            ActivityAdInfo adInfo = dataList.get(0);
            info.msgId = adInfo.id;
            info.lastMessageText = adInfo.title;
            info.receiverTime = adInfo.createDate != null ? adInfo.createDate.getTime() : 0L;

            MyMessageReadStatusHelper.setLastActivityAd(info.msgId);
        }

        mDataList.add(info);
    }

    private void processSystemMessageData(String dataStr) {
        MemberMessageParser parser = new MemberMessageParser();
        parser.parser(dataStr);
        ArrayList<MemberMessageInfo> dataList = parser.memberMessageInfoList;

        MyMessageInfo info = new MyMessageInfo();
        info.title = "系统通知";
        info.messageType = 0;
        if (dataList != null && dataList.size() > 0) {
            MemberMessageInfo msgInfo = dataList.get(0);
            // The id becomes a string. receiverTime is epoch milliseconds, or 0 when the message
            // has no date.
            info.msgId = String.valueOf(msgInfo.getMessageId());
            info.lastMessageText = msgInfo.getContent();
            info.receiverTime = msgInfo.getMessageDate() != null ? msgInfo.getMessageDate().getTime() : 0L;

            MyMessageReadStatusHelper.setLastSystemMessage(info.msgId);
        } else {
            // With no messages, msgId and receiverTime keep the MyMessageInfo defaults and only
            // the placeholder text is set.
            info.lastMessageText = "暂无新消息";
        }

        mDataList.add(info);
    }

    @Override
    public void onFailure(int statusCode, String content, int errorCode, int requestId, BaseError error) {
        // Matches requestId against the token constants; each of the three shows the HTTP status
        // code in the error layout.
        switch (requestId) {
            case TOKEN_GET_MEMBER_GROUP_LIST:
            case TOKEN_GET_ACTIVITY_AD:
            case TOKEN_SYSTEM_MESSAGE:
                setErrorLayoutTextView("网络异常[" + statusCode + "]");
                showErrorLayout();
                break;
        }

        onStopPullDownRefresh();
    }

    /**
     * 点击 Item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts list header views, so they are subtracted; with one header, position 1
        // maps to adapter index 0.
        int tempPosition = position - mPullToListView.getRefreshableView().getHeaderViewsCount();
        MyMessageInfo info = mAdapter.getList().get(tempPosition);
        if(info != null){
            switch (info.messageType){
                case 0: // 系统通知
                    // Guests are sent to login; only signed-in users mark the notice read and open
                    // the message screen.
                    if(GApp.instance().getUserInfo() == null){
                        // 进入登录界面
                        IntentUtils.startActivity(this, LoginActivity.class);
                    }else{
                        // Marked read before notifyDataSetChanged so the redrawn row already shows
                        // the read state.
                        MyMessageReadStatusHelper.readSystemMessage(info.msgId);
                        mAdapter.notifyDataSetChanged();
                        IntentUtils.startActivity(this, MemberMessageActivity.class);
                    }
                    break;
                case 1:
                    // Type 1 rows are only marked read and redrawn; no screen is opened.
                    MyMessageReadStatusHelper.readActivityAD(info.msgId);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Left empty because the list's pull mode is DISABLED in findView.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void pullDownRefresh() {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutChatRoomEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatNoticeMsgChangeEvent event) {
        // Only redraws the rows from the adapter's current data; nothing is reloaded.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        reloadData();
    }

    private void reloadData() {
        // Dropping the list makes initData start from an empty list instead of appending a second
        // row.
        mDataList = null;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearUnReadEvent event) {
        // Rebuilds the row from the cached response without a request; when no system message is
        // cached, processNetData builds nothing.
        mDataList = null;
        processNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
