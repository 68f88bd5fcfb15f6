/*
 * Shows the enterprise the user belongs to and lets them leave it. start passes an id and a
 * display name as extras, and onCreate shows the name. The leave button opens a confirmation
 * dialog, and only its positive button calls leaveCompany. A successful leave posts an
 * EnterpriseRefresh event on the default EventBus and closes the screen, so other subscribers can
 * reload their enterprise data.
 */
package com.selrivex.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.EnterpriseRefresh;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.widget.OkImgSuccessToast;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.http.api.leaveCompanyApi;

import org.greenrobot.eventbus.EventBus;

public class QMSInActivity extends AppCompatActivity {

	private TextView tv_enterprise;
	private Button btn_out;
	private String id;
	private String name;

	/**
	 * These extra keys are shared by start and onCreate. Changing one side alone would make
	 * onCreate read null.
	 */
	private static final String ID = "id";
	private static final String NAME = "name";

	public static void start(Context context, String id, String name) {
		Intent intent = new Intent(context, QMSInActivity.class);
		intent.putExtra(ID, id);
		intent.putExtra(NAME, name);
		// This flag is required when context is not an Activity, such as an application context.
		// Starting an activity from such a context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setBlackStateMode(this);
		setContentView(R.layout.activity_qmsin);
		((TextView) findViewById(R.id.backBtn)).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.titleTextView)).setText("管理企业");
		tv_enterprise = findViewById(R.id.tv_enterprise);
		btn_out = findViewById(R.id.btn_out);
		Intent intent = getIntent();
		// id is the only input sent with the leave request. name is only displayed.
		id = intent.getStringExtra(ID);
		name = intent.getStringExtra(NAME);
		tv_enterprise.setText(name);


		btn_out.setOnClickListener(v -> {

			Dialog();
		});
	}

	private void Dialog() {
		// The custom layout must contain c_title, negativeButton and positiveButton, or the
		// lookups in onBind return null.
		CustomDialog.show(new OnBindView<CustomDialog>(R.layout.view_custom_dialog) {
			@Override
			public void onBind(CustomDialog dialog, View v) {
				//custom view bind here
				TextView c_title = v.findViewById(R.id.c_title);
				TextView negativeButton = v.findViewById(R.id.negativeButton);
				TextView positiveButton = v.findViewById(R.id.positiveButton);
				c_title.setText("确认退出企业?");

				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the request starts, so it is gone while
						// the network call runs. A failure is reported only by a toast.
						dialog.dismiss();
						leaveCompany();
					}
				});
			}
		}).setMaskColor(getResources().getColor(R.color.txt_black80));
	}

	private void leaveCompany() {
		// tag(this) marks the request with this activity so OkGo can cancel it by that tag. Each
		// headers call adds one name and value pair from HttpContext, taken from getHeader(true,
		// i) and getHeader(false, i) for i from 0 to 2.
		OkGo.<leaveCompanyApi.leaveCompanyBean>post(HttpAddress.LEAVE_COMPANY)
				.tag(this)

				.upJson(leaveCompanyApi.getApiJson(id))
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new JsonCallback<leaveCompanyApi.leaveCompanyBean>() {
					@Override
					public void onSuccess(Response<leaveCompanyApi.leaveCompanyBean> response) {

						// Only the string code "0" counts as success. Any other code shows the
						// server's message and keeps the screen open.
						if(response.body() != null && response.body().code.equals("0")) {
							OkImgSuccessToast.build(QMSInActivity.this).showTrueIconTipsToast("已成功退出企业");

							EventBus.getDefault().post(new EnterpriseRefresh(true));

							finish();
						} else {
							ToastUtils.show(response.body().message);
						}
					}

					@Override
					public void onError(Response<leaveCompanyApi.leaveCompanyBean> response) {
						ToastUtils.show("网络错误");
					}
				});
	}

}
