/*
 * Shows system messages as a list that loads one page at a time. A cursor, lastMsgId, starts at 0
 * and is advanced by each successful response. Pulling up at the list end requests the next page.
 * A pull-down gesture handled by PullDownRefreshLayout resets the cursor and list and loads again
 * from scratch. Responses come back through onSuccess and onFailure and are matched by
 * TOKEN_MEMBER_MESSAGE. A page with no items means "no data" if nothing is loaded yet; otherwise
 * it marks the end and turns off further loading.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnero.R;
import com.galnero.entity.MemberMessageInfo;
import com.galnero.methods.MyMessageReadStatusHelper;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.MemberMessageParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.MemberMessageAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

@Tag(getTagName = "MemberMessageActivity")
public class MemberMessageActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, PullDownRefreshLayout.OnPullDownListener {

    private static final int TOKEN_MEMBER_MESSAGE = 1;
    private PullToRefreshListView listView;
    /**
     * Paging cursor sent with each request; 0 asks for the first page and is restored by
     * pullDownRefresh.
     */
    private int lastMsgId = 0;
    private ArrayList<MemberMessageInfo> memberMessageList = new ArrayList<>();
    private MemberMessageAdapter memberMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_message_list);
        setTitleView("系统消息", null);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only the bottom pull is enabled here; the top pull comes from PullDownRefreshLayout, set
        // up below through setPullDownRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        memberMessageAdapter = new MemberMessageAdapter(this, memberMessageList);
        listView.setAdapter(memberMessageAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        setPullDownRefresh(true, this);
        setSpecialScrollView(listView);

        showLoadingLayout();
        requestMemberMessage();
    }

    public void requestMemberMessage(){
        UrlHttpManager.getInstance().getMemberMessageList(MemberMessageActivity.this, lastMsgId, TOKEN_MEMBER_MESSAGE);
    }

    @Override
    public void onRetryClick() {
        showLoadingLayout();
        requestMemberMessage();
    }

    @Override
    public void onSuccess(ResultData resultData, int count, int tokenId) {
        switch (tokenId) {
            case TOKEN_MEMBER_MESSAGE: {
                // Both refresh indicators are stopped before the result is examined, so neither
                // stays spinning on an error.
                onStopPullDownRefresh();
                listView.onRefreshComplete();
                if (resultData.isSuccess()) {
                    MemberMessageParser memberMessageParser = (MemberMessageParser) resultData.mParser;
                    // Empty page: with nothing loaded yet it shows the no-data layout; otherwise
                    // the end has been reached and the bottom pull is disabled until
                    // pullDownRefresh turns it back on.
                    if (memberMessageParser.memberMessageInfoList.size() == 0) {
                        if (memberMessageList.size() == 0) {
                            showNoDataLayout();
                            setNoDataLayoutTextView("暂无数据");
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            ToastUtils.show("没有更多数据");
                        }
                    } else {
                        showContentLayout();
                        memberMessageList.addAll(memberMessageParser.memberMessageInfoList);
                        // The parser supplies the new cursor, so the next requestMemberMessage
                        // continues after this page instead of repeating it.
                        lastMsgId = memberMessageParser.lastMsgId;
                        memberMessageAdapter.setArrayList(memberMessageList);
                        memberMessageAdapter.notifyDataSetChanged();

                        // Only the first message of each newly received page is passed to
                        // readSystemMessage, with its id converted to a string.
                        MemberMessageInfo info = memberMessageParser.memberMessageInfoList.get(0);
                        if(info != null){
                            MyMessageReadStatusHelper.readSystemMessage("" + info.getMessageId());
                        }
                    }
                } else {
                    // The error text joins the server message and code as "message[code]".
                    setErrorLayoutTextView(resultData.getMsg()+"["+resultData.code+"]");
                    showErrorLayout();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg, int flag, int tokenId,BaseError baseError) {
        switch (tokenId) {
            case TOKEN_MEMBER_MESSAGE:
                // A statusCode of 0 gets a generic network-exception text; any other code is shown
                // together with the error message. Messages already loaded stay in the list behind
                // the error layout.
                if (statusCode == 0) {
                    showErrorLayout();
                    setErrorLayoutTextView("网络发生异常");
                } else {
                    showErrorLayout();
                    setErrorLayoutTextView("网络错误\n" + error_msg + "["+statusCode+"]");
                }
                onStopPullDownRefresh();
                listView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void pullDownRefresh() {
        // Resets the cursor and empties the list before requesting, and puts back PULL_FROM_END
        // because reaching the end may have set the mode to DISABLED.
        lastMsgId = 0;
        memberMessageList.clear();
        memberMessageAdapter.setArrayList(memberMessageList);
        memberMessageAdapter.notifyDataSetChanged();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        requestMemberMessage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMemberMessage();
    }

    public static void startThisActivity(Activity mContext, ArrayList<MemberMessageInfo> memberMessageInfoList) {
        Intent intent = new Intent(mContext, MemberMessageActivity.class);
        intent.putExtra("list", memberMessageInfoList);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so the header count is subtracted; with one
        // header, a tap at position 3 maps to adapter item 2.
        int realPosition = position - listView.getRefreshableView().getHeaderViewsCount();
        MemberMessageInfo memberMessageInfo = memberMessageAdapter.getItem(realPosition);
        // Only messages that carry a non-empty URL open a WebView, passed with an empty title;
        // other taps do nothing.
        if (memberMessageInfo != null && !TextUtils.isEmpty(memberMessageInfo.getUrl())) {
            WebViewActivity.startThisActivity(MemberMessageActivity.this, "",memberMessageInfo.getUrl());
        }
    }
}
