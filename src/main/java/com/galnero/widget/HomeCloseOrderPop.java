/*
 * Dialog fragment that asks the user to confirm closing an order. Background and cancel taps only
 * dismiss it. A confirm tap dismisses it and then calls trueSubmit on the callback given through
 * setData.
 */
package com.galnero.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

/**
 * 闭合order
 */
public class HomeCloseOrderPop extends DialogFragment {
   
    private ClickCallback clickCallback;

    /**
     * Must be set before the confirm tap, or that tap does nothing, not even dismiss.
     */
    public void setData(ClickCallback callback) {
        clickCallback = callback;
    }

    public interface ClickCallback{
        void trueSubmit();
    }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
       Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme_center_dispay);
       // Touching outside the dialog window cancels it.
       dialog.setCanceledOnTouchOutside(true);
       return dialog;
   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view =  inflater.inflate(R.layout.pop_close_order_reason_center, container, false);
       RelativeLayout tvBg = view.findViewById(R.id.tv_bg);
       tvBg.setOnClickListener(new DoubleClickListener() {
           @Override
           public void clickListener() {
               dismiss();
           }
       });
       TextView tvCancel = view.findViewById(R.id.tv_cancel);
       tvCancel.setOnClickListener(new DoubleClickListener() {
           @Override
           public void clickListener() {
               dismiss();
           }
       });
       TextView tvTrue = view.findViewById(R.id.tv_true);
       tvTrue.setOnClickListener(new DoubleClickListener() {
           @Override
           public void clickListener() {
               if (clickCallback != null) {
                   // Dismisses before calling back, so the callback runs with the dialog already
                   // closing.
                   dismiss();
                   clickCallback.trueSubmit();
               }

           }
       });
       return view;
   }

   
}
