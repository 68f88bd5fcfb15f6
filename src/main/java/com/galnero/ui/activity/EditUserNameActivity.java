/*
 * Lets the signed-in user edit their nickname. The current UserInfo comes from GApp, pre-fills the
 * editor, and a text watcher strips disallowed characters as the user types while dimming the
 * title-bar save text when the field is blank. Tapping save writes the trimmed name into userInfo
 * and sends it via UrlHttpManager; on success the info is stored through UserInfoHelper, a
 * ReLoadConversationEvent is posted and RESULT_OK returned to the caller.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.event.ReLoadConversationEvent;
import com.galnero.methods.Tag;
import com.galnero.methods.UserInfoHelper;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.EditTextWithDel;
import com.ph.toast.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

@Tag(getTagName = "EditUserNameActivity")
public class EditUserNameActivity extends SecondaryActivity implements View.OnClickListener {
    private UserInfo userInfo;
    private EditTextWithDel editText;
    private TextView topRightView;
    /**
     * Tag for the save request; onSuccess and onFailure ignore responses carrying other codes.
     */
    private static final int TOKEN_SET_USER_INFO = 1;

    /**
     * Intended for a result: the caller receives RESULT_OK only after a successful save.
     */
    public static void startThisActivityForResult(Activity currentActivity, int requestCode) {
        Intent intent = new Intent(currentActivity, EditUserNameActivity.class);
        currentActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setTitleView, which receives topRightView as its right-hand view.
        initTopRightView();
        setTitleView("编辑昵称", topRightView);
        setBackBtnText("个人信息");
        // Loaded before initData, which pre-fills the editor from userInfo.name.
        userInfo = GApp.instance().getUserInfo();
        setContentView(R.layout.activity_edit_user_name);
        findView();
        initData();
    }

    private void initTopRightView() {
        topRightView = new TextView(this);
        topRightView.setText("保存");
        topRightView.setTextColor(getResources().getColor(R.color.skin_color_title_text));
        topRightView.setOnClickListener(this);
    }

    private void initData() {
        // The save text starts dimmed when there is no current name, matching the state
        // afterTextChanged keeps afterward.
        topRightView.setTextColor(TextUtils.isEmpty(userInfo.name) ?
                Color.parseColor("#66ffffff") : getResources().getColor(R.color.skin_color_title_text));
        editText.setText(userInfo.name);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = editText.getText().toString();
                String filtered = stringFilter(text.toString());
                // setText re-triggers this watcher, but the filtered text then equals itself, so
                // the recursion stops after one pass; the cursor is moved to the end.
                if (!text.equals(filtered)) {
                    editText.setText(filtered);
                    editText.setSelection(filtered.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the dimmed colour changes; save stays clickable, and onClick ignores blank
                // input.
                String text = s.toString().trim();
                topRightView.setTextColor(TextUtils.isEmpty(text) ?
                        Color.parseColor("#66ffffff") : getResources().getColor(R.color.skin_color_title_text));
            }
        });
    }

    /**
     * Removes every character outside the allowed class, including spaces, then trims, e.g. "a
     * b!c" becomes "abc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-z_A-Z-0-9\u4e00-\u9fa5]"; // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void findView() {
        editText = (EditTextWithDel) findViewById(R.id.editText);
    }

    @Override
    public void onClick(View v) {
        if (v == topRightView) {
            String s = editText.getText().toString().trim();
            // Blank input is ignored silently with no request and no message.
            if (!TextUtils.isEmpty(s)) {
                // userInfo is changed before the request, so the new name is already set on it
                // even if saving fails.
                userInfo.name = s;
                showProgressDialog("数据修改中");
                requestSetUserInfo();
            }
        }
    }

    private void requestSetUserInfo() {
        UrlHttpManager.getInstance().setUserInfo(this, userInfo, TOKEN_SET_USER_INFO);
    }

    @Override
    public void onSuccess(ResultData resultData, int requestCode, int tag) {
        // The progress dialog is dismissed before the tag check so it closes for any response.
        dismissDialog();
        if (tag == TOKEN_SET_USER_INFO) {
            if (resultData.isSuccess()) {
                ToastUtils.show("修改成功");
                UserInfoHelper.getInstance().setUserInfo(userInfo);
                // Posted so other screens showing the user's name can reload after the change.
                EventBus.getDefault().post(new ReLoadConversationEvent());
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show("[" + resultData.code + "]" + resultData.getMsg());
            }
        }
    }

    @Override
    public void onFailure(int errorType, String errorMsg, int errorCode, int requestCode, BaseError error) {
        dismissDialog();

        if (requestCode == TOKEN_SET_USER_INFO) {
            // Shows the error type with the network hint; the progress dialog was already
            // dismissed above.
            ToastUtils.show("[" + errorType + "]保存失败，请检查您的网络是否正常");
        }
    }

    @Override
    public void onRetryClick() {

    }
}
