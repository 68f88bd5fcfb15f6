/*
 * Base for fragments that defer loading their data until the view exists and the fragment is
 * visible, so pages kept off screen load only when shown. onCreateView inflates the subclass
 * layout, calls initViews and then marks the view as created. setUserVisibleHint and
 * onActivityCreated each call loadData once both conditions hold, with isLoadDataCompleted
 * guarding against repeats. onDestroyView clears both flags so a rebuilt view loads again.
 * Keyboard, navigation and double-click helpers are shared with subclasses.
 */
package com.galnero.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Fragment 懒加载基类
 * 注意: 如果在 BaseLazyLoadFragment 中调用数据请求，请使用 isLoadDataCompleted 判断是否加载完成。
 * <p>
 * 对应于ViewPager的Fragment加载数据，在 loadData()中调用数据加载。
 */
public abstract class BaseLazyLoadFragment extends Fragment {
    protected Context context;
    private View rootView; // Fragment 的 ContentView
    private boolean isViewCreated; // View 是否创建好
    protected boolean isLoadDataCompleted; // 数据是否加载调用（但并不能保证数据一定加载完成），用于过滤多次 loadData()。
    protected long lastClickTime;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Holds the host activity, which the keyboard and changeAct helpers use.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState, rootView);
        // Set only after initViews returns, so a visibility change that arrives earlier does not
        // trigger loadData on unbound views.
        isViewCreated = true;
        return rootView;
    }

    /**
     * 重载不能太消耗时间的操作，以免卡住主线程
     */
    public abstract void initViews(Bundle savedInstanceState, View rootView);

    /**
     * Returns true when less than 500 ms have passed since the last accepted click; only accepted
     * clicks update lastClickTime. Example: clicks at 1000, 1300 and 1600 ms give false, true,
     * false, because 1300 is 300 ms after 1000 and 1600 is 600 ms after it.
     */
    protected boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 显示虚拟键盘
     */
    protected void showKeyboard(EditText edittext) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager
                .showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    protected void changeAct(Bundle bundle, Class<?> target) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, target);
        startActivity(intent);
    }

    /**
     * Starts an activity by intent action string rather than by class.
     */
    protected void changeAct(Bundle bundle, String target) {
        Intent intent = new Intent(target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public abstract int getLayoutId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is set before loadData, so a repeated or nested call cannot start a second
        // load; if the view does not exist yet, onActivityCreated does the load instead.
        if (isVisibleToUser && isViewCreated && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            loadData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when created, where setUserVisibleHint ran
        // before the view existed.
        if (getUserVisibleHint() && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next created view load its data again.
        isViewCreated = false;
        isLoadDataCompleted = false;
    }

    /**
     * 在 onActivityCreated()/setUserVisibleHint()中调用，可数据加载。
     */
    public abstract void loadData();
}
