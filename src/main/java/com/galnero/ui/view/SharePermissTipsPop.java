/*
 * Centered confirmation dialog asked before a share action that launches an external app, with an
 * optional feature name placed in front of a fixed prompt. showPop stores the callback and the
 * name; it must be called before the view is created, and it does not display the dialog. Cancel
 * and the tv_bg area dismiss, while confirm calls clickTrue and then dismisses.
 */
package com.galnero.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;

import java.util.Objects;

public class SharePermissTipsPop extends DialogFragment {
    private ClickCallback clickCallback;
    private String content;

    public SharePermissTipsPop() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Because outside taps are ignored, the view's own tv_bg and buttons handle closing.
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        // 设置Content前设定
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false); // 外部点击不取消
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sized to its content and centered, with decor padding cleared so the layout fills the
        // window edge to edge.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //此处设置dialog显示的位置为居中
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View popView = inflater.inflate(R.layout.pop_share_tips, container, false);
        popView.findViewById(R.id.tv_bg).setOnClickListener(view -> {
            // FastClickUtils drops rapid repeat taps here and on both buttons.
            if (FastClickUtils.isFastClick()) return;
            dismiss();
        });

        popView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) return;
            dismiss();
        });

        popView.findViewById(R.id.tv_true).setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) return;
            // Without a callback, confirm neither acts nor closes; with one, clickTrue runs before
            // dismiss.
            if (clickCallback != null) {
                clickCallback.clickTrue();
                dismiss();
            }
        });

        TextView tvContent = popView.findViewById(R.id.tv_content);
        // A null or empty name keeps the layout's default text; otherwise the name is prefixed to
        // the fixed prompt, which carries its own line break.
        if (!Apputils.isEmpty(content)) {
            String tips = content + "功能分享需要关联启动\n微信，是否确认此操作？";
            tvContent.setText(tips);
        }

        return popView;
    }

    public void showPop(ClickCallback clickCallback, String content) {
        this.content = content;
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void clickTrue();
    }
}
