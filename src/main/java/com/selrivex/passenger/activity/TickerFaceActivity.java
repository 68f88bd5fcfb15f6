/*
 * Shows a paged list from the commutes endpoint and offers a button that leads to face capture.
 * onCreate builds the views, initialises the face SDK and requests member info to label that
 * button. Each onStart shows the refresh spinner and reloads page one. face_list shares pageInfo
 * with refresh and loadMore: refresh resets it to 1, each non-empty page advances it, and
 * load-more stays disabled while a refresh is pending. The face button requests camera and storage
 * permissions and opens FaceHomeActivity only when all of them are granted.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.google.zxing.utils.UmengEventUp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.adapter.TickerFaceAdapter;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.face.BaiDuFaceConfig;
import com.selrivex.passenger.face.FaceHomeActivity;
import com.selrivex.passenger.http.api.FaceTicketApi;
import com.selrivex.passenger.http.api.MemberInfoApi;

import java.util.List;

public class TickerFaceActivity extends AppCompatActivity {

	private ImageView ivBack;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TickerFaceAdapter mAdapter;
	private LinearLayout noDataLayout;
	private LinearLayout errorLayout;
	private TextView retryBtn;
	/**
	 * Holds the next page number to request.
	 */
	private PageInfo pageInfo = new PageInfo();
	//页码从1开始
	static class PageInfo {
		int page_index = 1;

		void nextPage() {
			page_index++;
		}

		void reset() {
			page_index = 1;
		}
	}

	/**
	 * This size is sent with every request. It is also compared with each shown page to decide
	 * whether more pages exist.
	 */
	private static final int PAGE_SIZE = 10;
	private TickerFaceActivity mContext;
	/**
	 * Records the outcome of face SDK initialisation. It is written on the UI thread from the SDK
	 * callbacks.
	 */
	private boolean mIsInitSuccess;
	private TextView updateFace;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// This call runs before super.onCreate. mContext is also set first, so every later step
		// can use it.
		StatusBarUtils.setBlackStateMode(this);
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticker_face);
		initView();
		initListener();
		initLicense();
		iSFace();
	}

	private void initView() {
		ivBack = findViewById(R.id.iv_back);
		updateFace = findViewById(R.id.update_face);
		mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
		noDataLayout = findViewById(R.id.noDataLayout);
		errorLayout = findViewById(R.id.errorLayout);
		retryBtn = findViewById(R.id.retryBtn);
		mRecyclerView = findViewById(R.id.face_ticker_rv);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		initAdapter();
		initRefreshLayout();
		initLoadMore();
		// Repeats the setting already made in initLoadMore.
		mAdapter.getLoadMoreModule().setAutoLoadMore(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengEventUp.pageAnalyse("人脸录入", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengEventUp.pageAnalyse("人脸录入", false);
	}

	private void initListener() {
		ivBack.setOnClickListener(view -> finish());
		updateFace.setOnClickListener(view -> RequestPermissionAndJump());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs each time the activity is started again, for example after another activity
		// hid it. Each time, the list reloads from page one.
		mSwipeRefreshLayout.setRefreshing(true);
		refresh();
	}

	private void initAdapter() {
		mAdapter = new TickerFaceAdapter();
		mAdapter.setAnimationEnable(false);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initRefreshLayout() {
		mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF00C483"));
		mSwipeRefreshLayout.setOnRefreshListener(() -> refresh());
	}

	private void initLoadMore() {
		mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMore());
		mAdapter.getLoadMoreModule().setAutoLoadMore(true);
		// Load-more does not trigger while the loaded rows do not fill the screen.
		mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
	}

	private void refresh() {
		// Load-more stays off until a response re-enables it. This stops a scroll during refresh
		// from requesting a later page at the same time.
		mAdapter.getLoadMoreModule().setEnableLoadMore(false);
		pageInfo.reset();
		// The adapter's internal map is cleared before page one is loaded again.
		mAdapter.clearMap();

		face_list(true);
	}

	private void loadMore() {
		face_list(false);
	}

	private void face_list(boolean isRefresh) {
		if (isRefresh) {
			// The page is reset here as well, because the retry button calls face_list(true)
			// directly instead of going through refresh.
			pageInfo.reset();
		}
		// pageNum and pageSize are sent as query parameters, together with the three HttpContext
		// headers. DialogCallback is built with this activity.
		OkGo.<FaceTicketApi.FaceTickerBean>get(HttpAddress.COMMUTES)
				.tag(this)

				.params("pageNum", pageInfo.page_index)
				.params("pageSize", PAGE_SIZE)
				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new DialogCallback<FaceTicketApi.FaceTickerBean>(this) {
					@Override
					public void onSuccess(Response<FaceTicketApi.FaceTickerBean> response) {
						// A first page with no rows replaces the whole list with the empty layout.
						// A later page with no rows ends paging.
						if (response == null || response.body() == null || response.body().data == null
								|| response.body().data.rows.size() <= 0){
							Log.e("测试相应: ", "2");
							if (!isRefresh) {
								mAdapter.getLoadMoreModule().loadMoreEnd();
								return;
							}
							showEmptyLayout();
							return;
						}

						Log.e("测试相应: ", "1");
						showContentLayout();
						mSwipeRefreshLayout.setRefreshing(false);
						mAdapter.getLoadMoreModule().setEnableLoadMore(true);
						List<FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO> list = response.body().data.rows;
						// The adapter turns the raw rows into the list to show, given the page
						// number and size. That result, not the raw rows, decides the empty case
						// and the end of paging.
						List<FaceTicketApi.FaceTickerBean.DataDTO.RowsDTO> data = mAdapter.refreshDate(list, pageInfo.page_index, PAGE_SIZE);
						if (isRefresh) {
							if (ListUtils.isEmpty(data)) {
								showEmptyLayout();
								return;
							}
							mAdapter.setList(data);
						} else {
							mAdapter.addData(data);
						}
						// A short page ends paging. With PAGE_SIZE 10, a page of 7 rows calls
						// loadMoreEnd. A page of 10 rows calls loadMoreComplete and lets page 2 be
						// fetched next.
						if (data.size() < PAGE_SIZE) {
							mAdapter.getLoadMoreModule().loadMoreEnd();
						} else {
							mAdapter.getLoadMoreModule().loadMoreComplete();
						}
						// The page advances only after a non-empty page is shown, so an empty or
						// failed response leaves the same page number for the next request.
						pageInfo.nextPage();
					}

					@Override
					public void onError(Response<FaceTicketApi.FaceTickerBean> response) {
						Log.e("测试相应: ", "3");
						// A failure on any page, including a load-more, replaces the whole view
						// with the error layout.
						showNoNetLayout();
						mSwipeRefreshLayout.setRefreshing(false);
						mAdapter.getLoadMoreModule().setEnableLoadMore(true);
						// Load-more is re-enabled and then marked failed. pageInfo is unchanged,
						// so the next load fetches the same page.
						mAdapter.getLoadMoreModule().loadMoreFail();
					}
				});
	}

	private void RequestPermissionAndJump() {
		XXPermissions.with(this)
				.permission("android.permission.CAMERA")
				.permission("android.permission.READ_EXTERNAL_STORAGE")
				.permission("android.permission.WRITE_EXTERNAL_STORAGE")
				.request(new OnPermissionCallback() {

					@Override
					public void onGranted(List<String> permissions, boolean all) {
						Apputils.dissMissPermissTipPop();
						// all is true only when every requested permission was granted. A partial
						// grant shows a toast and does not open the capture screen.
						if(all) {
							startActivity(new Intent(TickerFaceActivity.this, FaceHomeActivity.class));
						} else {
							ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
						}
					}

					@Override
					public void onDenied(List<String> permissions, boolean never) {

						Apputils.dissMissPermissTipPop();
						// never is true when the system will no longer prompt for a permission, so
						// only the settings screen can grant it.
						if(never){
							ToastUtils.show("被永久拒绝授权，请手动授予权限~");
							// 如果是被拒绝的，就进入权限设置界面
							XXPermissions.startPermissionActivity(mContext, permissions);
						}else {
							ToastUtils.show("获取权限失败");
						}
					}
				});
		// This runs right after the request is issued and shows the reason text for the three
		// permissions. Both callbacks call dissMissPermissTipPop to remove it.
		Apputils.permissApplyToast(TickerFaceActivity.this, "人脸照片上传需要拍照、访问相册、存储图片文件权限",
				"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
	}

	private void initLicense() {
		// The SDK's shared FaceConfig is set up before initialize is called.
		setFaceConfig();
		// The license id and file name come from BaiDuFaceConfig. Both callbacks switch to the UI
		// thread through runOnUiThread before updating mIsInitSuccess or showing a toast.
		FaceSDKManager.getInstance().initialize(
				mContext,
				BaiDuFaceConfig.licenseID,
				BaiDuFaceConfig.licenseFileName,
				new IInitCallback() {
					@Override
					public void initSuccess() {
						runOnUiThread(() -> {
							mIsInitSuccess = true;
						});
					}

					@Override
					public void initFailure(final int errorCode, final String msg) {
						runOnUiThread(() -> {
							ToastUtils.show("人脸初始化失败 = " + errorCode + ", " + msg);
							mIsInitSuccess = false;
						});
					}
				});
	}

	private void setFaceConfig() {
		FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

		// 设置最小人脸检测阈值
		faceConfig.setMinFaceSize(200);
		// 设置人脸不存在帧阈值
		faceConfig.setNotFaceValue(0.8F);
		// 设置模糊度阈值
		faceConfig.setBlurnessValue(0.1F);
		// 设置光照阈值与光照过曝阈值
		faceConfig.setBrightnessValue(100.0F);
		faceConfig.setBrightnessMaxValue(200.0F);
		// 设置阴影阈值
		faceConfig.setOcclusionValue(0.1F);
		// 设置头部姿态角阈值
		faceConfig.setHeadPitchValue(12);
		faceConfig.setHeadYawValue(12);
		faceConfig.setHeadRollValue(10);

		// 设置闭眼阈值
		faceConfig.setEyeClosedValue(0.7F);
		// 设置图片缓存数量
		faceConfig.setCacheImageNum(3);

		// 设置口罩阈值
		faceConfig.setOpenMask(false);
		faceConfig.setMaskValue(0.8F);

		// Liveness actions, random order and sound come from static GApp fields. Changes to those
		// fields apply the next time this screen configures the SDK.
		faceConfig.setLivenessTypeList(GApp.livenessList);
		faceConfig.setLivenessRandom(GApp.isLivenessRandom);
		faceConfig.setSound(GApp.isOpenSound);
		faceConfig.setScale(1.0F);
		faceConfig.setCropHeight(640);
		faceConfig.setEnlargeRatio(10.0F);
		faceConfig.setSecType(0);
	}

	public void iSFace() {
		OkGo.<MemberInfoApi.MemberBean>get(HttpAddress.GET_MEMBER_INFO)
				.tag(this)

				.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
				.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
				.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
				.execute(new JsonCallback<MemberInfoApi.MemberBean>() {
					@Override
					public void onSuccess(Response<MemberInfoApi.MemberBean> response) {
						// Success needs code "0" and non-null data. The stored mobile number is
						// refreshed before the button label is set.
						if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {

							UserInfo.refreshPhome(response.body().data.mobile);

							// isFace chooses between two labels on the same button. Both labels
							// lead to the same permission flow.
							if (response.body().data.isFace) {
								updateFace.setText("更新人脸");
							} else {
								updateFace.setText("录入人脸");
							}

						} else {
							ToastUtils.show(response.body().message);
						}
					}

					@Override
					public void onError(Response<MemberInfoApi.MemberBean> response) {
						ToastUtils.show("网络错误");
					}
				});
	}

	/**
	 * Each show method sets all four views, so afterwards exactly one of the list, the empty
	 * layout and the error layout is visible.
	 */
	private void showContentLayout() {
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
	}

	private void showNoNetLayout() {
		errorLayout.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		retryBtn.setVisibility(View.VISIBLE);
		// Retry reloads page one by calling face_list(true) directly.
		retryBtn.setOnClickListener(view -> face_list(true));
	}

	private void showEmptyLayout() {
		noDataLayout.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		retryBtn.setVisibility(View.GONE);
	}

}
