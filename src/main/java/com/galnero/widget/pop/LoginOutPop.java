/*
 * Logout confirmation dialog built as a DialogFragment. Its dialog has no title and ignores
 * touches outside it. onActivityCreated sizes the window to its content and centers it, and
 * onCreateView wires the layout's background, cancel and confirm views. Every tap is first
 * filtered through FastClickUtils.isFastClick. showPop only stores the callback used by the
 * confirm view; displaying the fragment is left to DialogFragment's show methods.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

import java.util.Objects;

public class LoginOutPop extends DialogFragment {

    private ClickCallback clickCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//表示點擊空白處，框框不消失
        return dialog;
    }


    /**
     * 弹窗宽高自适应并居中显示
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // Throws NullPointerException when the fragment has no dialog, so this fragment must be
        // shown as a dialog.
        Objects.requireNonNull(dialog);
        Window dialogWindow = dialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);   //消除边距
        // WRAP_CONTENT on both axes makes the window take the size of the inflated layout rather
        // than the style's default.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //此处可以设置dialog显示的位置为居中
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_login_out, container, false);
        RelativeLayout tv_bg = view.findViewById(R.id.tv_bg);
        // The background view still dismisses on a tap, even though the dialog itself ignores
        // outside touches.
        tv_bg.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            dismiss();
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            dismiss();
        });
        TextView tv_true = view.findViewById(R.id.tv_true);
        tv_true.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            // The dialog closes only after the callback returns, and only when a callback was set;
            // otherwise the confirm tap does nothing.
            if (clickCallback != null) {
                clickCallback.clickTrue();
                dismiss();
            }
        });
        return view;
    }

    public void showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void clickTrue();
    }

}
