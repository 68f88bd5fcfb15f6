/*
 * Screen that adds a new passenger or edits an existing one, depending on whether a positive id
 * arrives in the launching intent. onCreate reads the extras, initView binds the three input
 * fields and the submit button, and initData pre-fills the fields in edit mode. onClick validates
 * the input and sends either an add or an edit request through UrlHttpManager, keeping the entered
 * values in newPassenger. onSuccess or onFailure then receives the reply, told apart by the
 * request code passed as token. On success, setResultOK masks the ID card and phone, returns the
 * passenger to the caller and closes the screen.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnero.R;
import com.galnero.entity.PassengerInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.AddPassengerParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.ToastUtil;

/**
 * 编辑乘客信息页面
 */
@Tag(getTagName = "EditPassengerActivity")
public class EditPassengerActivity extends SecondaryActivity implements
        View.OnClickListener {
    private EditText etName;
    private EditText etIdCard;
    private EditText etPhone;


    /**
     * Passenger id from the intent. It stays 0 when no id extra is given, and only a value above 0
     * selects edit mode. The init fields below keep the original values so that an edit with no
     * changes can be detected.
     */
    private long id;
    private String initName;
    private String initCard;
    private String initPhone;

    /**
     * 添加乘客的请求码
     */
    private static final int REQUEST_ADD_PASSENGER = 1;
    /**
     * 编辑乘客的请求码
     */
    private static final int REQUEST_EDIT_PASSENGER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("编辑旅客信息", null);
        setContentView(R.layout.activity_edit_passenger);
        Intent intent = getIntent();
        // Both startThisActivity overloads always put an id, so callers that want add mode pass 0
        // here.
        if (intent.hasExtra("id")) {
            id = intent.getLongExtra("id", 0);
            initName = intent.getStringExtra("name");
            initCard = intent.getStringExtra("card");
            initPhone = intent.getStringExtra("phone");
        }
        initView();
        initData();
    }


    private void initView() {
        etName = (EditText) findViewById(R.id.etName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        etPhone = (EditText) findViewById(R.id.etPhone);
        findViewById(R.id.tvSumbit).setOnClickListener(this);
    }

    private void initData() {
        if (id > 0) {
            etName.setText(initName);
            etIdCard.setText(initCard);
            etPhone.setText(initPhone);
        }
    }

    private void addPassengerInfo(String name, String card, String phone) {
        UrlHttpManager.getInstance().addPassengerInfo(this, name, card, phone, REQUEST_ADD_PASSENGER);
    }

    private void editPassengerInfo(long id, String name, String card, String phone) {
        UrlHttpManager.getInstance().editPassengerInfo(this, id, name, card, phone, REQUEST_EDIT_PASSENGER);
    }


    /**
     * Passenger built from the form at submit time, before the request completes. onSuccess hands
     * it back to the caller, so it must be set before any reply arrives, and onFailure clears it.
     */
    private PassengerInfo newPassenger;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSumbit:
                String name = etName.getText().toString();
                String card = etIdCard.getText().toString();
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请填写名字");
                } else if (TextUtils.isEmpty(card)) {
                    ToastUtil.showShort("请填写身份证");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort("请填写手机号码");
                } else if (phone.length() < 11) {
                    ToastUtil.showShort("请输入正确手机号码");
                } else if (id > 0) {//编辑乘客信息
                    // When all three fields still match the originals, no request is sent.
                    if (name.equals(initName) && card.equals(initCard) && phone.equals(initPhone)) {
                        ToastUtil.showShort("请修改后再进行保存");
                        break;
                    }
                    newPassenger = new PassengerInfo(id, name, card, phone);
                    showProgressDialog("保存中，请稍候...");
                    // Unchanged fields are sent as empty strings, so only the modified values go
                    // to the server, while newPassenger still carries all three full values.
                    editPassengerInfo(id, name.equals(initName) ? "" : name, card.equals(initCard) ? "" : card
                            , phone.equals(initPhone) ? "" : phone);
                } else {
                    showProgressDialog("保存中，请稍候...");
                    newPassenger = new PassengerInfo(0, name, card, phone);
                    addPassengerInfo(name, card, phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Token is the request code given to UrlHttpManager and tells add replies from edit replies. A
     * reply that is not isSuccess only closes the dialog and leaves the screen open.
     */
    @Override
    public void onSuccess(ResultData resultObj, int taskId, int token) {
        dismissDialog();
        switch (token) {
            case REQUEST_ADD_PASSENGER:
                if (resultObj.isSuccess()) {
                    AddPassengerParser p = (AddPassengerParser) resultObj.inflater();
                    // The server assigns the new passenger's id, replacing the 0 set at submit.
                    newPassenger.id = p.id;
                    setResultOK(newPassenger);
                    ToastUtil.showShort("成功添加乘客信息");
                }
                break;
            case REQUEST_EDIT_PASSENGER:
                if (resultObj.isSuccess()) {
                    setResultOK(newPassenger);
                    ToastUtil.showShort("成功修改乘客信息");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int type, String msg, int taskId, int token, BaseError error) {
        // The error type is shown as the code in the toast, and the screen stays open so the user
        // can submit again.
        dismissDialog();
        newPassenger = null;
        ToastUtil.showShort("网络错误,错误码:" + type);
    }

    @Override
    public void onRetryClick() {

    }

    /**
     * Masks the ID card and phone in place, returns the passenger as the "passenger" extra, then
     * finishes. The contains checks skip values that are already masked.
     */
    public void setResultOK(PassengerInfo passengerInfo) {
        if (passengerInfo.idCard.length() > 6 && !passengerInfo.idCard.contains("****")) {
            int cardLength = passengerInfo.idCard.length();
            // cardPre keeps all but the last 6 characters and adds four stars, so it is 2
            // characters shorter than the card, and appending from cardPre.length() keeps just the
            // last 2. An 18-character card becomes its first 12 characters, then ****, then its
            // last 2.
            String cardPre = passengerInfo.idCard.substring(0, cardLength - 6) + "****";
            passengerInfo.idCard = cardPre + passengerInfo.idCard.substring(cardPre.length(), cardLength);
        }
        if (passengerInfo.phone.length() > 7 && !passengerInfo.phone.contains("****")) {
            int phoneLength = passengerInfo.phone.length();
            // phonePre is the first 3 digits plus four stars, 7 characters long, and the digits
            // from index 7 onward follow it. An 11-digit number therefore shows its first 3
            // digits, then ****, then its last 4.
            String phonePre = passengerInfo.phone.substring(0, 3) + "****";
            passengerInfo.phone = phonePre + passengerInfo.phone.substring(phonePre.length(), phoneLength);
        }
        Intent data = new Intent();
        data.putExtra("passenger", passengerInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Opens this screen for a result with the passenger to edit, or with id 0 to add one. The
     * result comes back with requestCode in the caller's onActivityResult.
     */
    public static void startThisActivity(Activity activity, long id, String name, String card, String phone, int requestCode) {
        Intent intent = new Intent(activity, EditPassengerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("card", card);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Same as the Activity overload, except that the fragment starts the activity, so the result
     * goes back to the fragment.
     */
    public static void startThisActivity(Fragment fragment, long id, String name, String card, String phone, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditPassengerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("card", card);
        intent.putExtra("phone", phone);
        fragment.startActivityForResult(intent, requestCode);
    }

}
