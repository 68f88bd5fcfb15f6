/*
 * Common base activity that wraps every screen's layout in a shared frame and supplies helpers for
 * loading dialogs, input length limits, hiding the keyboard and a camera and storage permission
 * check. onCreate inflates the shared frame, and the overridden setContentView then puts the
 * subclass layout into that frame's content slot, so subclasses must call super.onCreate first.
 * One progress dialog is created lazily and reused by every showProgressDialog call until
 * onDestroy drops it. Resume and pause are reported to Umeng analytics, and onDestroy clears
 * InputMethodManager fields that still point at views of this activity.
 */
package com.galnero.ui.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.methods.Tag;
import com.galnero.utils.Apputils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.LoadingDialog;
import com.ph.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Created on the first showProgressDialog call, reused afterwards and set to null in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    private FrameLayout baseContentLayout;

    private LayoutInflater layoutInflater;

    private View contentLayout;
    private View addTitle;

    protected int mNoPermissionIndex = 0;
    /**
     * Permissions that permissionCheck(1) requires to all be granted.
     */
    protected final String[] permissionManifestCamera = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    protected final int PERMISSION_REQUEST_CAMEAR_CODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar mode and the inflater are set up before super.onCreate, and the inflater must
        // exist before any setContentView(int) call.
        StatusBarUtils.setBlackStateMode(this);
        layoutInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        // Calls the framework version directly, so the shared frame becomes the window content and
        // this class's own setContentView override is bypassed.
        super.setContentView(R.layout.activity_base);
        baseContentLayout = (FrameLayout) findViewById(R.id.baseContentLayout);
        addTitle = findViewById(R.id.addTitle);
        initTitle();
    }


    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a parent and put into the frame's content slot in place of any earlier
        // content view, so repeated calls swap the content rather than stacking it.
        View v = layoutInflater.inflate(layoutResId, null);
        if (null == baseContentLayout) {
            // Warns the developer that super.onCreate was not run, because the content slot is
            // looked up only there.
            ToastUtils.show("尚未初始化父类创建方法，请添加super.OnCreate()");
        }
        if (null != baseContentLayout) {
            baseContentLayout.removeView(contentLayout);
            contentLayout = null;
        }
        contentLayout = v;
        baseContentLayout.addView(contentLayout);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is deliberately not called, so no instance state is saved
    }

    private void initTitle() {
        if (isTranslucentStatus())
            return;
    }

    /**
     * Only request code 1 is checked: it returns false if any of the three permissions in
     * permissionManifestCamera is not granted, and it checks all of them without stopping early.
     * Every other code returns true without checking anything.
     */
    protected boolean permissionCheck(int requestCode) {
        switch (requestCode) {
            case 1:
                boolean isPermit = true;
                for (int i = 0; i < permissionManifestCamera.length; i++) {
                    int index = i;
                    String permissionTip = permissionManifestCamera[i];
                    mNoPermissionIndex = index;
                    boolean isHasPermit = (PermissionChecker.checkSelfPermission(this, permissionTip) == PackageManager.PERMISSION_GRANTED);
                    if (!isHasPermit)
                        isPermit = false;
                }
                return isPermit;
        }

        return true;
    }

    public void goneAddTitle() {
        addTitle.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard for the window holding editText, and any exception, including one
     * from a null editText, is swallowed.
     */
    protected void hideKeyBroad(EditText editText) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caps input at texNum characters with a LengthFilter, then on each change runs the text
     * through Apputils.stringFilter. When the filtered text differs, it replaces the field's text
     * and puts the cursor at the end.
     */
    protected void limitEdViewContent(EditText editText, int texNum) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(texNum)});
        editText.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged() {
                String content = editText.getText().toString();
                String afterStrtegy = Apputils.stringFilter(content);
                if (!content.equals(afterStrtegy)) {
                    editText.setText(afterStrtegy);
                    editText.setSelection(afterStrtegy.length());
                }
            }
        });
    }

    /**
     * Same limit and filtering as the two-argument form, plus a live counter in text and an
     * optional toast. Example: with texNum 20 and 20 filtered characters, the counter shows
     * 20/20字, and if needTip is set a toast says hintName allows at most 20 characters.
     */
    protected void limitEdViewContent(EditText editText, final int texNum, final String hintName, final TextView text, final boolean needTip) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(texNum)});
        editText.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged() {
                String content = editText.getText().toString();
                String afterStrtegy = Apputils.stringFilter(content);
                // The length is taken after filtering, so the counter and the limit check match
                // what stays in the field.
                final int textSize = afterStrtegy.length();
                if (!content.equals(afterStrtegy)) {
                    editText.setText(afterStrtegy);
                    editText.setSelection(afterStrtegy.length());
                }
                if (null != text)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text.setText(textSize + "/" + texNum + "字");
                        }
                    });
                if (textSize == texNum && needTip)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(hintName + "最多输入" + texNum + "字");
                        }
                    });
            }
        });
    }

    /**
     * Uses the defaults cancelable false and cancelTouchoutside true, and does not finish the
     * activity on cancel.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false, true, false);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(message, false, cancelable, false);
    }

    /**
     * Any showing dialog is dismissed first, then the single lazily created LoadingDialog is set
     * up again and shown, so repeated calls update one dialog rather than stacking several.
     */
    public void showProgressDialog(String message, boolean cancelable, boolean cancelTouchoutside, boolean canFinishActivity) {

        if (isProgressShowing()) {
            dismissDialog();
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setCancelable(cancelTouchoutside);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // When the user cancels, the dialog closes, and if canFinishActivity is set the activity
        // finishes as well.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (canFinishActivity)
                    finish();
            }
        });
        progressDialog.setMessage(message);
        // show throws BadTokenException when the activity's window is no longer valid; the
        // exception is printed so the call does not crash.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public boolean isProgressShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public void dismissDialog() {
        // Does nothing once the activity is destroyed, and errors from dismiss are printed rather
        // than rethrown.
        if (null != progressDialog && !isDestroyed()) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        // Closes any dialog fragment tagged toastcontent each time the screen resumes. A fragment
        // with that tag must be a DialogFragment or the cast throws.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("toastcontent");
        if (fragment != null)
            ((DialogFragment) fragment).dismiss();

        super.onResume();
        // Paired with MobclickAgent.onPause so that Umeng analytics records each visit to the
        // page.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != progressDialog) {
            progressDialog = null;
        }

        // Reads each named private field by reflection and clears it only when it holds a View
        // whose context is this activity, so views that belong to other activities stay in place.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = InputMethodManager.class.getDeclaredField(param);
                f.setAccessible(true);
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == this) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    }
                }
            } catch (IllegalAccessException e) {
                // A missing or inaccessible field ends the loop, so the fields after it in the
                // array are not checked.
                e.printStackTrace();
                break;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns the Tag annotation's getTagName value when the concrete class carries that
     * annotation, and otherwise the fixed name BaseActivity.
     */
    public String getTagName() {
        if (getClass().isAnnotationPresent(Tag.class)) {
            Tag class_tag = getClass().getAnnotation(Tag.class);
            return class_tag.getTagName();
        }
        return TAG;
    }

    /**
     * Removes every occurrence of str and returns how many characters that dropped, which equals
     * the number of occurrences only for a one-character str. For example, countStr("a,b,c", ",")
     * is 5 - 3 = 2, but countStr("abab", "ab") is 4. An empty str gives 0.
     */
    public int countStr(String target, String str) {
        String temp = target.replace(str, "");
        return target.length() - temp.length();
    }

    /**
     * Always true here, so initTitle returns at once; subclasses may override it.
     */
    public boolean isTranslucentStatus() {
        return true;
    }
}
