/*
 * Lets the user search the sub-companies of a given company and returns the chosen name to the
 * caller. startResult passes the company id. Each text change sends a search with that id and the
 * current text, and a successful response rebuilds the list. Tapping a row sets RESULT_OK with a
 * "company_name" extra and finishes, and the caller receives this under its requestCode.
 */
package com.selrivex.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.common.utils.LimitInputChineseAndEnglish;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.view.EditTextWithDel;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.SearchAdapter;
import com.selrivex.passenger.http.api.SubCompaniesApi;

public class SearchCompanyActivity extends AppCompatActivity {

	private EditTextWithDel edtDepartment;
	private RecyclerView recyclerView;
	private SearchAdapter searchAdapter;
	private LinearLayout noDataLayout;
	/**
	 * Holds the latest input text. The response callback reads it to decide what the adapter is
	 * given along with the results.
	 */
	private String searchString;
	AppCompatActivity act;

	private String id;

	private static final String ID = "id";



	/**
	 * The caller must be an Activity, because the result comes back to it through
	 * startActivityForResult.
	 */
	public static void startResult(Activity activity, String id, int requestCode) {
		Intent intent = new Intent(activity, SearchCompanyActivity.class);
		intent.putExtra(ID, id);
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setBlackStateMode(this);
		setContentView(R.layout.activity_search_company);
		act = this;
		id = getIntent().getStringExtra(ID);
		initView();
		initListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.backBtn)).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.titleTextView)).setText("搜索部门/园区企业");
		noDataLayout = findViewById(R.id.noDataLayout);
		edtDepartment = findViewById(R.id.edt_department);
		recyclerView = findViewById(R.id.searchRecycle);

		// The empty-state layout stays visible until the first successful search replaces it with
		// the list.
		noDataLayout.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);

	}

	private void initListener() {
		// This watcher is registered first, so it sees each change before the search watcher does.
		// Both stay attached for the activity's lifetime.
		edtDepartment.addTextChangedListener(new LimitInputChineseAndEnglish(edtDepartment));
		edtDepartment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change, including deleting back to empty text, sends its own request.
				SubCompanies(s.toString());
				// This is set just after the request starts. The callback runs later, so it reads
				// whatever text is current at that time.
				searchString = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}


	private void SubCompanies(String term) {

		PHttp.get(this)
				.api(new SubCompaniesApi().setCompanyId(id).setTerm(term))
				.request(new OnHttpListener<SubCompaniesApi.SubCompaniesBean>() {
					@Override
					public void onSucceed(SubCompaniesApi.SubCompaniesBean bean) {
						if(bean != null && bean.getRet() == 0 && bean.getData() != null) {
							recyclerView.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							// A new layout manager and adapter are created on each successful
							// response, so the list shows only this response's rows.
							recyclerView.setLayoutManager(new LinearLayoutManager(act));
							searchAdapter = new SearchAdapter(act);
							recyclerView.setAdapter(searchAdapter);

							if(!TextUtils.isEmpty(searchString)) {
								searchAdapter.setData(bean, searchString);

							} else {
								// When the search text is empty, the adapter gets a fixed literal
								// instead of the input.
								searchAdapter.setData(bean, "南京");
							}


							searchAdapter.setOnItemClickListener(position -> {
								// The name is read from this response's bean, the same data the
								// adapter was given, so position matches the row that was tapped.
								String company_Name = bean.getData().get(position).getCompany_name();

								Intent intent = new Intent();
								intent.putExtra("company_name", company_Name);
								setResult(RESULT_OK, intent);
								finish();
							});

						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
							ToastUtils.show(bean.getMsg());
						}
					}

					@Override
					public void onFail(Exception e) {
						ToastUtils.show("网络错误");
					}
				});
	}
}
