/*
 * Builds a feedback form where the user picks a passenger transport company and a feedback type,
 * picks one detail tag when that type has any, types a reason of up to 100 characters, may mark
 * the feedback anonymous, and then posts it. onCreate wires the views and starts two GET requests:
 * one for the company list, whose first entry becomes the default choice, and one for the feedback
 * types, which fill the three-column type grid. A type click records leftSelectIndex and rebuilds
 * the detail tags in group_type, and a tag click stores its text in commtentQuickSelec and
 * rebuilds them again. Submit checks each field in turn, disables the button and posts the form;
 * on success a popup opens whose close finishes the activity, and the back paths dismiss that
 * popup before finishing.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.CompanyDropData;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.SpUtil;
import com.galnero.widget.ChoiceCompanyDialog;
import com.galnero.widget.GroupLayout;
import com.galnero.widget.pop.CommentSuccessPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.FeedBackTypeAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.bean.FeedBackTypeBean;
import com.selrivex.passenger.bean.FeedbackBean;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class FeedbackActivity extends FragmentActivity {

    private RecyclerView rv_feedback;
    private FeedBackTypeAdapter feedBackTypeAdapter;
    private ImageView img_hide_name;
    private GroupLayout group_type;
    private EditText et_reason;
    private TextView tv_company, tv_feed_list, tv_num, feedbackSubmit,titleTextView;
    /**
     * Companies from getCompanyData; null until that request succeeds, and both the company picker
     * and submit stop with a toast while it is null or empty.
     */
    private List<CompanyDropData.DataDTO> listCompany;
    /**
     * Position of the last clicked type in the grid, or -1 before any click; the click listener
     * ignores a repeat click on the same position, so the chosen detail tag survives it.
     */
    private int leftSelectIndex = -1;
    private List<FeedBackTypeBean.DataDTO.FeedbackTypesDTO> feedTypeDataList;
    /**
     * Text of the chosen detail tag, or empty when none is chosen; it is cleared whenever a
     * different type is picked and is sent as-is with the feedback.
     */
    private String commtentQuickSelec= "";
    private LinearLayout ll_select_company;
    /**
     * This and popCommentSuccess are set only after a successful submit; the back button and the
     * back key check both before dismissing the success popup.
     */
    private CommentSuccessPop commentSuccessPop;
    private PopupWindow popCommentSuccess;
    /**
     * Company whose id is sent; it defaults to the first list entry and is replaced by the picker
     * dialog's callback.
     */
    private CompanyDropData.DataDTO companySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleTextView =findViewById(R.id.titleTextView);
        titleTextView.setText("意见反馈");
        feedbackSubmit=findViewById(R.id.feedback_submit);
        rv_feedback = findViewById(R.id.feed_type_rv);
        // Three fixed columns laid out vertically, with each item keeping its own height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_feedback.setLayoutManager(staggeredGridLayoutManager);
        feedBackTypeAdapter = new FeedBackTypeAdapter(this);
        rv_feedback.setAdapter(feedBackTypeAdapter);

        img_hide_name = findViewById(R.id.img_hide_name);
        // The tag holds the anonymity flag as a Boolean: it starts false, the click handler flips
        // it, and submitFeed casts it back, so it must stay a Boolean.
        img_hide_name.setTag(false);
        tv_num = findViewById(R.id.tv_num);
        et_reason = findViewById(R.id.et_reason);
        tv_company = findViewById(R.id.tv_company);
        tv_feed_list = findViewById(R.id.tv_feed_list);
        group_type = findViewById(R.id.group_type);
        ll_select_company = findViewById(R.id.ll_select_company);
        initClick();
        getFeedType();
        getCompanyData();
    }

    private void initClick() {
        findViewById(R.id.backBtn).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // If the success popup is still open it is dismissed and both references dropped
                // before finishing; otherwise the activity just closes.
                if (commentSuccessPop != null && popCommentSuccess != null && popCommentSuccess.isShowing()) {
                    commentSuccessPop.dismissPop();
                    popCommentSuccess = null;
                    commentSuccessPop = null;
                    finish();
                } else {
                    finish();
                }
            }
        });
        tv_feed_list.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startActivity(new Intent(FeedbackActivity.this, FeedListActivity.class));
            }
        });
        ll_select_company.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Apputils.hideKeyboard(et_reason);
                // The picker has nothing to show without the list, so a toast reports that the
                // company data was not fetched.
                if (listCompany == null || listCompany.size() == 0) {
                    ToastUtils.show("网络异常，赞未获取到客运企业数据");
                    return;
                }
                ChoiceCompanyDialog enterpriseDialog = new ChoiceCompanyDialog();
                enterpriseDialog.setEnterpriseListInfo(listCompany, companySelect);
                // Updates both the company that is sent and the label that submit checks for
                // emptiness.
                enterpriseDialog.setClickCallback(data -> {
                    companySelect = data;
                    tv_company.setText(data.name);
                });
                enterpriseDialog.show(getSupportFragmentManager(), "choicecompany");
            }
        });

        et_reason.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String inputStr = et_reason.getText().toString();
                // Rewriting the field fires this watcher again, so the text is read fresh after
                // filtering before the length check below.
                String fhInputStr = Apputils.stringFhFilter(inputStr);
                if (!inputStr.equals(fhInputStr)) {
                    et_reason.setText(fhInputStr);
                    et_reason.setSelection(fhInputStr.length());
                }
                inputStr = et_reason.getText().toString();
                // Pasting 105 characters keeps the first 100 and puts the cursor at 100, while
                // reaching exactly 100 shows a toast about the limit; the counter then reads, for
                // example, "37/100".
                if (inputStr.length() > 100) {
                    inputStr = inputStr.substring(0, 100);
                    et_reason.setText(inputStr);
                    et_reason.setSelection(100);
                } else if (inputStr.length() == 100) {
                    ToastUtils.show("反馈意见最多输入100个字");
                }
                tv_num.setText(String.format("%s/100", inputStr.length()));
            }
        });

        img_hide_name.setOnClickListener(v -> {
            Apputils.hideKeyboard(et_reason);
            // The image set is for the new value !hideName: when turning on it shows the selected icon.
            boolean hideName = (Boolean) img_hide_name.getTag();
            img_hide_name.setImageResource(hideName ? R.mipmap.img_circle_select_no : R.drawable.icon_pay_selection);
            img_hide_name.setTag(!hideName);
        });

        feedbackSubmit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Apputils.hideKeyboard(et_reason);

                // Checks run in this order and stop at the first failure: company data loaded,
                // company label not blank, a type selected in the adapter, a detail tag chosen
                // when the clicked type has details, and a non-blank reason.
                if (listCompany == null || listCompany.size() == 0) {
                    ToastUtils.show("网络异常，赞未获取到客运企业数据");
                    return;
                }

                if (Apputils.isEmpty(tv_company.getText().toString().trim())) {
                    ToastUtils.show("请选择客运企业");
                    return;
                }

                // The adapter reports -1 while no type is selected.
                if (feedBackTypeAdapter.getLayoutPosition() == -1) {
                    ToastUtils.show("请选择反馈类型");
                    return;
                }

                // The detail check applies only after the types have loaded and a type has been
                // clicked; types without details skip it.
                if (feedTypeDataList != null && leftSelectIndex != -1) {
                    if (feedTypeDataList.get(leftSelectIndex).details != null && feedTypeDataList.get(leftSelectIndex).details.size() > 0 && Apputils.isEmpty(commtentQuickSelec)) {
                        ToastUtils.show("请选择问题描述类型");
                        return;
                    }
                }

                if (Apputils.isEmpty(et_reason.getText().toString().trim())) {
                    ToastUtils.show("请写下您的乘车评价");
                    return;
                }

                // Stays disabled while the request is in flight; the error path and a non-zero
                // code enable it again, and on success it stays off because the activity then
                // closes.
                feedbackSubmit.setEnabled(false);
                UmengEventUp.objectUpEvent(FeedbackActivity.this, "submit_feedback", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(FeedbackActivity.this));
                submitFeed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("意见反馈", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("意见反馈", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key-down is intercepted: an open success popup is dismissed, the activity
        // finishes and the event is consumed; in every other case the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //拦截返回按钮
            if(commentSuccessPop != null && popCommentSuccess != null && popCommentSuccess.isShowing()){
                commentSuccessPop.dismissPop();
                popCommentSuccess = null;
                commentSuccessPop = null;
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the detail tags for the type at index. isClick true means a new type was chosen, so
     * the previous detail choice is cleared; false comes from a tag click and keeps the freshly
     * stored text so it gets highlighted. A null list or an out-of-range index leaves the group
     * untouched.
     */
    private void addDetailsTag(int index, boolean isClick) {
        if (isClick) {
            commtentQuickSelec = "";
        }

        if (feedTypeDataList != null && index < feedTypeDataList.size()) {
            if (group_type.getChildCount() > 0){
                group_type.removeAllViews();
            }
            // A type with no details hides the group and adds no tags.
            if (feedTypeDataList.get(index).details == null || feedTypeDataList.get(index).details.size() == 0){
                group_type.setVisibility(View.GONE);
                return;
            }

            group_type.setVisibility(View.VISIBLE);
            group_type.setNeedLineRightNeedSpace(false, 3);
            // Each tag is a third of the screen width less 65dp. For example, on a 1080px screen
            // where 65dp comes to 195px, (1080 - 195) / 3 gives 295px, and each tag is 30dp tall.
            int width = (Apputils.getScreenWidth(this) - DensityUtil.dip2px(65)) / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DensityUtil.dip2px(30));
            for (int i = 0; i < feedTypeDataList.get(index).details.size(); i++) {
                TextView temTextView = new TextView(this);
                temTextView.setText(feedTypeDataList.get(index).details.get(i).text);
                temTextView.setGravity(Gravity.CENTER);
                temTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The tag whose text equals commtentQuickSelec is drawn with white text on a
                // filled shape and the others grey on a white outline, so moving the highlight
                // means rebuilding the whole group.
                temTextView.setTextColor(Color.parseColor(commtentQuickSelec.equals(feedTypeDataList.get(index).details.get(i).text) ? "#ffffff" : "#BABABA"));
                temTextView.setBackground(getResources().getDrawable(commtentQuickSelec.equals(feedTypeDataList.get(index).details.get(i).text) ? R.drawable.shape_14_corner_25b94a : R.drawable.shape_15_stroke_dddddd_solid_white));

                int finalI = i;
                // Stores this tag's text, then redraws with isClick false so the new highlight
                // shows and the choice is kept.
                temTextView.setOnClickListener(v -> {
                    commtentQuickSelec = feedTypeDataList.get(index).details.get(finalI).text;
                    addDetailsTag(index, false);
                });
                group_type.addView(temTextView, layoutParams);
            }
        }
    }

    /**
     * Sends a GET with three filter params fixed at "1" and three header pairs taken from
     * HttpContext indexes 0 to 2.
     */
    private void getCompanyData() {
        OkGo.<CompanyDropData>get(HttpAddress.COMPANY_DROP_DATA)
                .tag(this)
                .params("passengerShow", "1")
                .params("status", "1")
                .params("transport", "1")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CompanyDropData>(this) {
                    @Override
                    public void onSuccess(Response<CompanyDropData> response) {
                        // Success needs body code "0"; any other code falls through to a toast
                        // with the server message, or a generic data-error text when the message
                        // is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            listCompany = response.body().data;

                            if (listCompany != null && listCompany.size() > 0) {
                                // Preselects the first company, so submit can pass without opening
                                // the picker.
                                companySelect = listCompany.get(0);
                                tv_company.setText(companySelect.name);
                            }

                            return;
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message))
                                ? response.body().message : "数据异常");
                    }

                    @Override
                    public void onError(Response<CompanyDropData> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void getFeedType() {
        OkGo.<FeedBackTypeBean>get(HttpAddress.FEEDBACK_TYPE)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<FeedBackTypeBean>(this) {
                    @Override
                    public void onSuccess(Response<FeedBackTypeBean> response) {
                        // On code "0" the same type list backs both feedTypeDataList and the
                        // adapter, so grid positions index straight into feedTypeDataList.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                feedTypeDataList = response.body().data.feedbackTypes;
                                feedBackTypeAdapter.addItems(response.body().data.feedbackTypes);
                                // The item click listener is registered only after the types
                                // arrive.
                                feedBackTypeAdapter.setOnItemClickListener(position -> {
                                    Apputils.hideKeyboard(et_reason);

                                    // Clicking the type that is already selected returns early, so
                                    // the tags and the chosen detail stay as they are.
                                    if (leftSelectIndex == position) {
                                        return;
                                    }

                                    leftSelectIndex = position;
                                    addDetailsTag(position, true);
                                });
                                // The detail group stays hidden until a type is clicked.
                                group_type.setVisibility(View.GONE);
                            }
                            return;
                        }
                        ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message))
                                ? response.body().message : "数据异常");
                    }

                    @Override
                    public void onError(Response<FeedBackTypeBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void submitFeed() {
        // The JSON carries the anonymity flag, the trimmed reason, the adapter's selected type
        // content, the chosen company's id, a fixed "1", the detail text (which may be empty) and
        // the stored user_id turned into a string; companySelect must be non-null here.
        OkGo.<FeedbackBean>post(HttpAddress.FEEDBACK_INDEX)
                .tag(this)
                .upJson(FeedbackBean.getApiJson((Boolean) img_hide_name.getTag(), et_reason.getText().toString().trim(), feedBackTypeAdapter.getLayoutContent(), companySelect.id, "1", commtentQuickSelec, SpUtil.getInstance().getLone("user_id") + ""))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<FeedbackBean>(this) {
                    @Override
                    public void onSuccess(Response<FeedbackBean> response) {
                        // Code "0" opens the success popup; its close callback finishes the
                        // activity only if it is not already destroyed or finishing, since a back
                        // press may have finished it first.
                        if (response != null && response.body().code.equals("0")) {
                            commentSuccessPop = new CommentSuccessPop(FeedbackActivity.this, "成功提交反馈", "感谢支持，我们会尽快解决问题");
                            popCommentSuccess = commentSuccessPop.showPop(() -> {
                                if (!isDestroyed() && !isFinishing()) {
                                    finish();
                                }
                            });
                        } else {
                            // Any other code re-enables submit so the user can retry.
                            feedbackSubmit.setEnabled(true);
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "网络异常");
                        }
                    }

                    @Override
                    public void onError(Response<FeedbackBean> response) {
                        ToastUtils.show("网络异常");
                        // A network failure also re-enables submit.
                        feedbackSubmit.setEnabled(true);
                    }
                });
    }
}
