/*
 * Base for secondary screens that sit under a title bar and switch the content area between
 * loading, error, no-data and content states. onCreate places the secondary frame into the base
 * content slot, and the overridden setContentView then puts each subclass layout inside a
 * pull-down refresh container. Each show method makes one state visible and hides the others, and
 * turns pull-down refresh on only for the content and no-data states, and only when it was enabled
 * through setPullDownRefresh. The back and retry buttons share one click listener, and retry calls
 * the abstract onRetryClick.
 */
package com.galnero.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.network.UrlHttpListener;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;

public abstract class SecondaryActivity extends BaseActivity implements UrlHttpListener<String> {

    public TextView titleTextView;

    public TextView errorTextView;

    public TextView noDataTextView;

    public TextView backBtn;
    private AnimationDrawable loadingAnim;
    private PullDownRefreshLayout contentParentLayout;


    private View loadingLayout;

    private View errorLayout;

    private View noDataLayout;


    private View contentLayout;

    /**
     * Remembers whether refresh was enabled, because the show methods switch it on or off on the
     * container for each state.
     */
    private boolean openPullDownRefresh = false;

    private ViewGroup titleLayout;

    private View rightTopView;

    private ImageView ivIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity.setContentView(int), so this frame sits inside the base frame,
        // while later calls from subclasses reach this class's override instead.
        super.setContentView(R.layout.activity_secondary);
        contentParentLayout = (PullDownRefreshLayout) findViewById(R.id.contentParentLayout);
        errorLayout = findViewById(R.id.errorLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // The drawable of the loading image must be an AnimationDrawable or this cast throws.
        loadingAnim = (AnimationDrawable) ((ImageView) findViewById(R.id.loadingImageView)).getDrawable();
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        noDataTextView = (TextView) findViewById(R.id.noDataTextView);
        titleLayout = (ViewGroup) findViewById(R.id.titleLayout);


        backBtn.setOnClickListener(baseClickEvent);
        findViewById(R.id.retryBtn).setOnClickListener(baseClickEvent);
    }

    /**
     * 完成下拉刷新
     */
    public void onStopPullDownRefresh() {
        contentParentLayout.onStopPullDownRefresh();
    }

    /**
     * 开启下拉刷新：the content area then calls listener on a pull (while content or no-data shows).
     */
    public void setPullDownRefresh(boolean openPullDownRefresh, PullDownRefreshLayout.OnPullDownListener listener) {
        this.openPullDownRefresh = openPullDownRefresh;
        contentParentLayout.setPullDownRefresh(openPullDownRefresh);
        contentParentLayout.setOnPullDownListener(listener);
    }

    /**
     * The list or scroll view inside the content whose top decides when a pull may start.
     */
    public void setSpecialScrollView(View scrollView) {
        contentParentLayout.setSpecialScrollView(scrollView);
    }

    public void setBackBtnText(String text) {
        backBtn.setText(text);
    }

    /**
     * Always sets the title, then manages one optional view on the right of the title bar: null
     * removes the current one, passing the same view again leaves it as it is, and a different
     * view replaces it.
     */
    public void setTitleView(String title, View view) {
        titleTextView.setText(title);
        if (view == null) {
            if (rightTopView != null) {
                titleLayout.removeView(rightTopView);
                rightTopView = null;
            }
        } else {
            if (rightTopView != null) {
                if (rightTopView == view) {
                    return;
                }
                titleLayout.removeView(rightTopView);
            }
            rightTopView = view;
            // The view is placed on the right and centred vertically, with a 10 dp right margin
            // converted to pixels for this screen's density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    ViewGroup.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            layoutParams.rightMargin = Utils.dipToPx(this, 10);
            titleLayout.addView(rightTopView, layoutParams);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and hands the view to the View overload, so both routes
        // replace the content in the same way.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Warns that super.onCreate was not run, because the container is looked up only there.
        if (contentParentLayout == null) {
            ToastUtils.show("尚未初始化父类创建方法，请添加super.OnCreate()");
        }
        if (contentLayout != null) {
            contentParentLayout.removeView(contentLayout);
            contentLayout = null;
        }
        contentLayout = view;
        contentParentLayout.addView(contentLayout);
        // Registers the new view as the container's content layout as well as adding it as a
        // child.
        contentParentLayout.setContentLayout(contentLayout);
    }

    /**
     * Shows the content, hides the three state layouts, stops the loading animation and turns
     * pull-down refresh back on if it was enabled.
     */
    public void showContentLayout() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadingAnim.stop();
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(true);
        }
    }

    /**
     * Turns pull-down refresh off during loading, then shows the loading layout by itself.
     */
    public void showLoadingLayout() {
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(false);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // Started through post, so the animation begins on a later pass of the UI thread's message
        // queue rather than inside this call.
        loadingLayout.post(() -> loadingAnim.start());
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the network-error image in the error layout with refresh turned off;
     * showNoNetworkLayout goes through exactly the same steps.
     */
    public void showErrorLayout() {
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(false);
        }
        ivIcon.setImageResource(R.mipmap.img_net_error);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        loadingAnim.stop();
    }

    public void showNoNetworkLayout() {
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(false);
        }
        ivIcon.setImageResource(R.mipmap.img_net_error);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        loadingAnim.stop();
    }

    /**
     * Leaves refresh on, when it was enabled, so the user can still pull while the no-data layout
     * shows.
     */
    public void showNoDataLayout() {
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(true);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through the same steps as showNoDataLayout.
     */
    public void showNoCouponLayout() {
        if (openPullDownRefresh) {
            contentParentLayout.setPullDownRefresh(true);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void setErrorLayoutTextView(String content) {
        errorTextView.setText(content);
    }

    public void setNoDataLayoutTextView(String content) {
        noDataTextView.setText(content);
    }

    /**
     * Shared listener for the back and retry buttons, which it tells apart by view id.
     */
    private View.OnClickListener baseClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.retryBtn:
                    onRetryClick();
                    break;
                case R.id.backBtn:
                    try {
                        // Exceptions from back navigation are printed so that the tap does not
                        // crash the screen.
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 当点击重试按钮时
     */
    public abstract void onRetryClick();


    /**
     * Hides the whole title bar, including any view added through setTitleView.
     */
    public void goneTitleLayout() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
