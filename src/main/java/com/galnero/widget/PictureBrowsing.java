/*
 * A full-screen popup that pages through a private copy of a picture list. A row of dots marks the
 * current page, and a button saves the current picture to the device. The constructor builds
 * everything through initView, which wires the pager, its adapter and the dots, and show then
 * attaches the popup to the bottom of the parent view. Saving runs getPermiss and then
 * downLoadImg, which reads the pager position on a worker thread and hands a bitmap to
 * Apputils.saveBitmapInXc on the UI thread. Dismissing drops the listener and the pager reference,
 * and downLoadImg checks that reference before it starts.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galnero.R;
import com.galnero.entity.PictureBean;
import com.galnero.ui.view.photoview.PhotoView;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PictureBrowsing extends PopupWindow {
    /**
     * A private list filled in the constructor, so later changes to the caller's list do not
     * change the pages or the number of dots.
     */
    private List<PictureBean> mList;
    private Context mContext;
    private View mParent;
    /**
     * The page shown first and the dot marked first. It must be a valid index into the list,
     * because initView looks up the matching dot without a range check.
     */
    private int mPosition = 0;


    /**
     * Set to null when the popup is dismissed; downLoadImg reads it once into a local variable.
     */
    private TryCatchViewPager viewPager;

    private LinearLayout layout_banner_points_group;

    /**
     * Drawable for the dot of the current page; unSelcetRes is used for every other dot.
     */
    private int selectRes = R.mipmap.img_white;
    private int unSelcetRes = R.mipmap.img_graw;

    public PictureBrowsing(Context mContext, View parent, List<PictureBean> mList, int mPosition) {
        this.mContext = mContext;
        this.mParent = parent;
        // Copies the pictures, so the caller may reuse or clear its own list afterwards.
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        this.mPosition = mPosition;
        // initView reads mContext, mList and mPosition, so those fields must be assigned before
        // this call.
        setContentView(initView());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Turning clipping off lets the full-screen popup extend past the screen bounds, for
        // example under the status bar.
        setClippingEnabled(false);
        // Focusable, so the popup receives key events such as back while it is shown.
        setFocusable(true);
        // Notifies the listener once and then clears it and the pager, so a save requested after
        // dismissal returns early.
        setOnDismissListener(() -> {
            if (mActionListener != null) mActionListener.onImageDialogDismiss();
            mActionListener = null;
            viewPager = null;

        });
        setAnimationStyle(R.style.updownpopwindow_anim_style);
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_image, null);
        img_back = view.findViewById(R.id.img_back);
        // The back button only closes the popup; the dismiss listener above does the cleanup.
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        viewPager = view.findViewById(R.id.viewpager);
        layout_banner_points_group = view.findViewById(R.id.layout_banner_points_group);
        int pageSize = mList.size();

        // Removes any earlier listeners before adding the one that moves the dot highlight.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Resets every dot and then marks the dot at position; the catch swallows a failed
                // lookup, for example a position with no matching dot.
                try {
                    //防止图标越界
                    for (int i = 0; i < layout_banner_points_group.getChildCount(); i++) {
                        CircleImageView point = (CircleImageView) layout_banner_points_group.
                                getChildAt(i);
                        point.setImageResource(unSelcetRes);
                    }
                    CircleImageView points = (CircleImageView) layout_banner_points_group.
                            getChildAt(position);
                    points.setImageResource(selectRes);

                } catch (Exception e) {

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter shares this copied list, so page count and dot count agree; passing this
        // lets a tap on a page dismiss the popup.
        BannerAdapter bannerAdapter = new BannerAdapter(mContext, mList, this);
        viewPager.setAdapter(bannerAdapter);
        // The dots are built only after this call, so the starting dot is marked explicitly below
        // rather than through the page listener.
        viewPager.setCurrentItem(mPosition);
        if (layout_banner_points_group.getChildCount() != 0) {
            layout_banner_points_group.removeAllViews();
        }

        // One 6dp square dot per picture, each with a 6dp left margin; three pictures give three
        // dots.
        for (int j = 0; j < pageSize; j++) {
            CircleImageView point = new CircleImageView(mContext);
            point.setImageResource(unSelcetRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(
                    mContext, 6), DensityUtils.dip2px(mContext, 6));
            params.leftMargin = DensityUtils.dip2px(mContext, 6);
            point.setLayoutParams(params);
            point.setEnabled(false);
            layout_banner_points_group.addView(point);
        }
        // Marks the starting page; an mPosition outside 0..pageSize-1 makes getChildAt return null
        // here.
        CircleImageView points = (CircleImageView) layout_banner_points_group.
                getChildAt(mPosition);
        points.setImageResource(selectRes);

        TextView tv_zone = view.findViewById(R.id.tv_zone);
        // Shows the spacer only when a navigation bar height above zero is reported; mContext must
        // be an Activity for this cast.
        tv_zone.setVisibility(Apputils.getSysTemNaviHeight((Activity) mContext) > 0 ? View
                .VISIBLE : View.GONE);

        TextView tv_savePicture = view.findViewById(R.id.tv_savePicture);
        tv_savePicture.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Nothing is requested when there are no pictures to save.
                if (mList != null && mList.size() > 0) {
                    getPermiss();
                }
            }
        });
        return view;
    }

    private void getPermiss() {

        // Asks for storage read and write. A full grant starts the download, a partial grant only
        // shows a toast, and a permanent denial opens the app's permission settings.
        XXPermissions.with(mContext).permission("android.permission.READ_EXTERNAL_STORAGE").permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Apputils.dissMissPermissTipPop();
                if (all) {
                    downLoadImg();
                } else {
                    ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Apputils.dissMissPermissTipPop();
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(mContext, permissions);
                } else {
                    ToastUtils.show("获取权限失败~");
                }
            }
        });
        // Shows the explanation tip that both callbacks close through dissMissPermissTipPop;
        // mContext must be an AppCompatActivity for this cast.
        Apputils.permissApplyToast((AppCompatActivity) mContext, "图片保存本地需要访问文件权限",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Runs on a worker thread because the network fetch must not run on the main thread. The save
     * itself is posted back to the UI thread through the activity. A bitmap that is already held is
     * saved directly; otherwise the URL is fetched and decoded.
     */
    private void downLoadImg() {
        // Takes a local copy because dismissal sets the field to null while the worker thread may
        // still be running.
        final TryCatchViewPager pager = viewPager;
        if (pager == null) return;
        new Thread(() -> {
            try {
                int currentItem = pager.getCurrentItem();
                // Guards against a position past the end of the list; a null list saves nothing.
                if (mList != null && currentItem < mList.size()) {
                    // A picture that already holds a bitmap is saved without any network access.
                    if (mList.get(currentItem).getBitmap() != null) {
                        ((Activity) mContext).runOnUiThread(() -> Apputils.saveBitmapInXc((Activity) mContext, mList.get(currentItem).getBitmap()));
                    } else {
                        // Otherwise the bitmap is fetched and decoded from the picture's URL on
                        // this worker thread.
                        String imageUrl = mList.get(currentItem).getUrl();
                        URL url = new URL(imageUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream(); //获得图片的数据流
                        Bitmap bm = BitmapFactory.decodeStream(is);
                        ((Activity) mContext).runOnUiThread(() -> Apputils.saveBitmapInXc((Activity) mContext, bm));
                        // The stream is closed only after the save has been posted to the UI
                        // thread.
                        is.close();

                    }
                }

            } catch (IOException e) {
                // Network and URL errors are only logged; the user gets no message.
                e.printStackTrace();
            }

        }).start();
    }


    /**
     * Bottom gravity with zero offsets; the popup fills the screen because of the MATCH_PARENT
     * sizes set in the constructor.
     */
    public void show() {
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Optional; it is called at most once, from the dismiss listener, which then clears it.
     */
    private ActionListener mActionListener;

    public void setActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public interface ActionListener {
        void onImageDialogDismiss();
    }

    /**
     * Creates one zoomable page per picture; each page is the inflated view itself.
     */
    public class BannerAdapter extends PagerAdapter {

        private List<PictureBean> mList;
        private Context mContext;

        private PictureBrowsing pictureBrowsing;

        public BannerAdapter(Context mContext, List<PictureBean> mList, PictureBrowsing pictureBrowsing) {
            this.mList = mList;
            this.mContext = mContext;
            this.pictureBrowsing = pictureBrowsing;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view as the key, so identity comparison is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_im_chat_img, null);
            PhotoView photoView = view.findViewById(R.id.MyZoomImageView);
            // A non-empty URL is loaded through Glide; the held bitmap is used only when there is
            // no URL, and a page with neither stays blank.
            if (!Apputils.isEmpty(mList.get(position).getUrl())) {
                Glide.with(mContext).load(mList.get(position).getUrl()).into(photoView);
            } else {
                if (mList.get(position).getBitmap() != null)
                    photoView.setImageBitmap(mList.get(position).getBitmap());
            }

            // Tapping a picture closes the whole popup.
            photoView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (pictureBrowsing != null)
                        pictureBrowsing.dismiss();
                }
            });
            // The view must be added to the container before it is returned as the page key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }

    private ImageView img_back;

}
