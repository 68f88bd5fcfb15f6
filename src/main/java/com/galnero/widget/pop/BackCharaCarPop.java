/*
 * Shows an after-sale request dialog anchored to the bottom of the screen. The host calls
 * setClickCallBack with a callback and a return time, onCreateView binds the views and initClick
 * wires them, and onActivityCreated then stretches the window to full width at the bottom. The
 * reason box rejects emoji-like input with two filters, caps it at 100 characters and shows a live
 * count. A Boolean tag on img_xy holds the agreement state. Submit is refused until that tag is
 * true, and then the trimmed return time and reason go to ClickCallBack.clickSubmit.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 备注： 包车售后提示
 */
public class BackCharaCarPop extends DialogFragment {
    private RelativeLayout tv_bg;
    private ImageView img_cancel;
    private LinearLayout ll_time;
    private EditText et_reason;
    private TextView tv_num;
    private ImageView img_xy;
    private TextView tv_xy;
    private TextView tv_true_submit;
    private TextView tv_back_time;
    private ClickCallBack clickCallBack;
    private String orderBackTime;

    /**
     * Call this before the view is created, because onCreateView copies orderBackTime into
     * tv_back_time only once. The click handlers read clickCallBack when tapped, so with a null
     * callback the agreement link and submit do nothing after their checks pass.
     */
    public void setClickCallBack(ClickCallBack clickCallBack, String orderBackTime) {
        this.clickCallBack = clickCallBack;
        this.orderBackTime = orderBackTime;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView; requireNonNull throws if no dialog exists. Zero decor padding
        // together with MATCH_PARENT width lets the layout reach both screen edges.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_back_charater_car, container, false);
        tv_bg = view.findViewById(R.id.tv_bg);
        img_cancel = view.findViewById(R.id.img_cancel);
        ll_time = view.findViewById(R.id.ll_time);
        et_reason = view.findViewById(R.id.et_reason);
        tv_num = view.findViewById(R.id.tv_num);
        img_xy = view.findViewById(R.id.img_xy);
        // The agreement starts unchecked. Later handlers cast this tag straight to boolean, so it
        // must always hold a Boolean.
        img_xy.setTag(false);
        tv_xy = view.findViewById(R.id.tv_xy);
        tv_true_submit = view.findViewById(R.id.tv_true_submit);
        tv_back_time = view.findViewById(R.id.tv_back_time);
        // A null or empty orderBackTime shows an empty field, and submit then passes it on as an
        // empty string.
        tv_back_time.setText(Apputils.isEmpty(orderBackTime) ? "" : orderBackTime);

        initClick();
        return view;
    }

    private void initClick() {
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        img_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        ll_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
            }
        });
        //禁止输入表情
        InputFilter emojiFilter = new InputFilter() {
            // Matches code points U+1F000–U+1F7FF, written as surrogate pairs, and the
            // U+2600–U+27FF symbol block. find() succeeds if such a character appears anywhere in
            // the inserted text.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtils.show("不支持输入表情");
                    // Returning an empty string drops the whole inserted chunk, not only the
                    // emoji. Returning null on the next line keeps the insertion unchanged.
                    return "";
                }
                return null;
            }
        };
        // Checks character types, not length. It scans only the inserted range from start to end,
        // and any surrogate half or OTHER_SYMBOL character rejects the entire insertion with the
        // same toast.
        InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    ToastUtils.show("不支持输入表情");
                    return "";
                }
            }
            return null;
        };
        // Filters run in array order, and each one sees the previous filter's output. Rejected
        // input therefore never counts toward the 100-character LengthFilter cap.
        et_reason.setFilters(new InputFilter[]{emojiFilter, lengthFilter, new InputFilter.LengthFilter(100)});//最大输入长度

        et_reason.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String trim = et_reason.getText().toString();
                // A second guard on top of the filter. It keeps the first 100 characters and moves
                // the cursor to the end. setText fires this watcher again, which then finds
                // exactly 100 characters and only refreshes the counter.
                if (trim.length() > 100) {
                    ToastUtils.show("最多输入100个字");
                    trim = trim.substring(0, 100);
                    et_reason.setText(trim);
                    et_reason.setSelection(100);
                }

                // Counts UTF-16 chars of the untrimmed text; for example, 37 typed characters show
                // 37/100.
                tv_num.setText(trim.length() + "/100");
            }
        });


        img_xy.setOnClickListener(v -> {
            boolean isChecked = (boolean) img_xy.getTag();
            // Shows the image for the new state: going from false to true shows img_xy_ok, and
            // going from true to false shows img_xy_no.
            img_xy.setImageResource(isChecked ? R.mipmap.img_xy_no : R.mipmap.img_xy_ok);
            img_xy.setTag(!isChecked);
        });
        tv_xy.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            if (clickCallBack != null) {
                clickCallBack.clickXy();
            }
        });
        tv_true_submit.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Blocks submit with a toast until the agreement tag is true. The reason is not
            // checked, so an empty reason reaches clickSubmit as an empty string.
            if (!(boolean) img_xy.getTag()) {
                ToastUtils.show("请先阅读并同意《蓝鲸用车售后须知》");
                return;
            }
            if (clickCallBack != null) {
                clickCallBack.clickSubmit(tv_back_time.getText().toString().trim(), et_reason.getText().toString().trim());
            }
        });
    }


    /**
     * Implemented by the host. clickXy is called when the agreement text is tapped. clickSubmit
     * receives the trimmed return time and the trimmed reason.
     */
    public interface ClickCallBack {
        void clickXy();

        void clickSubmit(String orderBackTime, String reason);
    }
}
