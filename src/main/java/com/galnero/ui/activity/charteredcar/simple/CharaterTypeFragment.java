/*
 * Collects a chartered-car order on one tab and keeps every entry in a single
 * CharaterEnterpriseSumbitBean. The form covers addresses, start and return times, car types,
 * contact fields, a distributor and a remark. initView binds the views and wires the click
 * handlers. initData then reads the tab type, creates the bean, builds the address rows and starts
 * three GET requests: bus models, contacts and the bound distributor. Each user action or callback
 * writes into the bean and then redraws the affected views from it. Address picking, QR scanning
 * and distributor updates leave through activity launches and come back through the public methods
 * here.
 */
package com.galnero.ui.activity.charteredcar.simple;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.zxing.activity.CaptureActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.BindedDistributorGetBean;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.ContactsBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.old.request.BusinessLineActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.SelectCharaterEnterpriseCarTypePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler reads and writes the same charaterEnterpriseSumbitBean, so the views are rebuilt
 * from the bean rather than read back when data is needed.
 */
public class CharaterTypeFragment extends BaseFragment {
    /**
     * 当前tab页的类型
     */
    private int currentType;
    /**
     * Bundle key that newInstance writes and initData reads, so both must keep using this
     * constant.
     */
    private static final String CURRENT_TYPE = "CURRENT_TYPE";

    private View viewRoot;
    private GroupLayoutGroup group_address;//地址
    private ImageView img_change_address, img_add_center_address;
    private LinearLayout ll_start_time, ll_end_time, ll_car_type, ll_zxing;
    private TextView tv_start_time, tv_end_time, tv_car_type, tv_suggest_name, tv_time_zone, tv_time_des;
    /**
     * Written by initTypeAddressClick just before the via-point picker opens, then read by
     * saveBeanAddressInfo when result 2029 arrives to choose which listCenterAddress slot to
     * replace.
     */
    public int centerAddressIndex = 0;//中间地址的下标

    /**
     * Created in initData, so it is null before then; saveBeanAddressInfo and judgeHasAddressSame
     * check for that, but the click handlers assume it exists.
     */
    public CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean;

    private LinearLayout ll_open_state, ll_hide_layout;
    private TextView tv_open_state;
    private ImageView img_open_state;
    private EditText et_business_people_name, et_business_phone, et_business_name, et_remark;

    private GroupLayoutGroup group_car_type;
    /**
     * Set together with selectCharaterCarTypePop in showCarTypeSelect and cleared together in
     * disMissPop; disMissPop only acts when both are non-null.
     */
    private PopupWindow popSelectCarTypePop;//车型选择的弹窗
    private SelectCharaterEnterpriseCarTypePop selectCharaterCarTypePop;
    /**
     * 车辆分类接口回调的信息
     */
    private List<BusModelsBean.DataBean.BusModelAryBean> car_type_list;

    /**
     * Request code for CaptureActivity, started from this fragment in jumpToZxing.
     */
    public static final int JUMP_ZXING_CODE = 291;
    /**
     * Request code passed to ActivityCompat.requestPermissions on the activity, so the grant
     * result is delivered to the activity rather than to this fragment.
     */
    public static final int PERMISSION_REQUEST_CAMEAR_CODE = 20;
    private ImageView img_line;

    /**
     * Request code handed to BusinessLineActivity when the line icon is tapped.
     */
    public static final int CODE_REQUEST = 306;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent and with attachToRoot false; the caller attaches the returned
        // root view.
        viewRoot = inflater.inflate(R.layout.fragment_charater_type, null, false);
        img_line = (ImageView) viewRoot.findViewById(R.id.img_line);
        group_address = (GroupLayoutGroup) viewRoot.findViewById(R.id.group_address);
        img_change_address = (ImageView) viewRoot.findViewById(R.id.img_change_address);
        img_add_center_address = (ImageView) viewRoot.findViewById(R.id.img_add_center_address);
        ll_start_time = (LinearLayout) viewRoot.findViewById(R.id.ll_start_time);
        tv_start_time = (TextView) viewRoot.findViewById(R.id.tv_start_time);
        ll_car_type = (LinearLayout) viewRoot.findViewById(R.id.ll_car_type);
        tv_car_type = (TextView) viewRoot.findViewById(R.id.tv_car_type);
        ll_open_state = (LinearLayout) viewRoot.findViewById(R.id.ll_open_state);
        // The tag holds the expanded state of the details section and starts as false (collapsed);
        // the click handler casts it to boolean, so without this line the first tap would unbox
        // null and throw.
        ll_open_state.setTag(false);
        tv_open_state = (TextView) viewRoot.findViewById(R.id.tv_open_state);
        img_open_state = (ImageView) viewRoot.findViewById(R.id.img_open_state);
        group_car_type = (GroupLayoutGroup) viewRoot.findViewById(R.id.group_car_type);
        et_business_people_name = (EditText) viewRoot.findViewById(R.id.et_business_people_name);
        et_business_phone = (EditText) viewRoot.findViewById(R.id.et_business_phone);
        ll_hide_layout = (LinearLayout) viewRoot.findViewById(R.id.ll_hide_layout);
        et_business_name = (EditText) viewRoot.findViewById(R.id.et_business_name);
        tv_suggest_name = (TextView) viewRoot.findViewById(R.id.tv_suggest_name);
        tv_time_zone = (TextView) viewRoot.findViewById(R.id.tv_time_zone);
        ll_end_time = (LinearLayout) viewRoot.findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) viewRoot.findViewById(R.id.tv_end_time);
        tv_time_des = (TextView) viewRoot.findViewById(R.id.tv_time_des);
        et_remark = (EditText) viewRoot.findViewById(R.id.et_remark);
        ll_zxing = (LinearLayout) viewRoot.findViewById(R.id.ll_zxing);
        // Must run after every findViewById above, because initClick registers the watcher and the
        // length limit on et_remark right away.
        initClick();
        return viewRoot;
    }

    @Override
    protected void initData() {
        // Falls back to tab type 0 when the key is absent; getArguments() is non-null only if the
        // fragment was built with arguments, as newInstance does.
        currentType = getArguments().getInt(CURRENT_TYPE, 0);
        // The bean is told the tab type; judgePageViewShow uses that same value to show or hide
        // the time views.
        charaterEnterpriseSumbitBean = new CharaterEnterpriseSumbitBean(currentType);
        //判断页面控件的可见性
        judgePageViewShow(currentType);
        //先初始化地址栏
        addAddressView();
        // The three requests run independently and finish in any order; each writes only its own
        // part of the bean.
        get_collection_num();
        contacts();
        bindedDistributor();
    }

    private void initClick() {
        // The swap is refused only when both ends are empty; with only one set, that address moves
        // to the other end and the first end becomes empty.
        img_change_address.setOnClickListener(view -> {
            //隐藏键盘
            hideAllKeyboard();
            //判断出发地和到达地是否都为空，当前条件不满足不能反转
            if(Apputils.isAddressEmpty(charaterEnterpriseSumbitBean.startAddress) && Apputils.isAddressEmpty(charaterEnterpriseSumbitBean.endAddress)){
                ToastUtils.show("请先选择出发地或目的地");
                return;
            }
            //进行互相赋值
            AddressInfo startAddress = Apputils.setAddressData(charaterEnterpriseSumbitBean.startAddress);
            charaterEnterpriseSumbitBean.startAddress = charaterEnterpriseSumbitBean.endAddress;
            charaterEnterpriseSumbitBean.endAddress = startAddress;
            // Redraws all rows so the swapped addresses and their views match.
            addAddressView();
        });
        img_add_center_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //隐藏键盘
                hideAllKeyboard();
                // The rows come from the bean's address data, so addAddressView only redraws; this
                // gate decides whether that redraw happens at all.
                if (!charaterEnterpriseSumbitBean.canAddCenterAddressData()) {
                    return;
                }
                //增加一行
                addAddressView();
            }
        });
        //出发时间
        ll_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //隐藏键盘
                hideAllKeyboard();
                BcTimeSelectDialog timeSelectDialog = BcTimeSelectDialog.getInstance();
                timeSelectDialog.setTitleContent("请选择出发时间");
                // The picker writes the chosen text into tv_start_time and the lambda stores it in
                // the bean; true marks the start-time case (the return picker passes false), and
                // the inner-city flag from the bean is passed through.
                timeSelectDialog.initCustomTimePicker(
                        getContext(), tv_start_time, startTime -> {
                    charaterEnterpriseSumbitBean.startTime = startTime;
                }, charaterEnterpriseSumbitBean, true,
                        charaterEnterpriseSumbitBean.judgeIsLineInnerCity());
                timeSelectDialog.Show();
            }
        });
        ll_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //隐藏键盘
                hideAllKeyboard();
                BcTimeSelectDialog timeSelectDialog = BcTimeSelectDialog.getInstance();
                timeSelectDialog.setTitleContent("请选择返回时间");
                // Same picker as for the start time, but flagged false and bound to tv_end_time
                // and backTime.
                timeSelectDialog.initCustomTimePicker(
                        getContext(), tv_end_time, backTime -> {
                    charaterEnterpriseSumbitBean.backTime = backTime;
                }, charaterEnterpriseSumbitBean, false,
                        charaterEnterpriseSumbitBean.judgeIsLineInnerCity());
                timeSelectDialog.Show();
            }
        });
        ll_car_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //隐藏键盘
                hideAllKeyboard();
                // car_type_list stays null until get_collection_num succeeds with data, so after a
                // failed load every tap only shows this toast.
                if (car_type_list == null) {
                    ToastUtils.show("网络异常,暂未获取到车型信息,请退出重试");
                    return;
                }
                showCarTypeSelect();
            }
        });
        ll_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                checkZxingOpenPermiss();
            }
        });
        // Each text change stores the trimmed remark in the bean; reaching 100 characters only
        // warns, while the cap itself comes from limitCharaterEdViewContent below.
        et_remark.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.des = et_remark.getText().toString().trim();
                if (charaterEnterpriseSumbitBean.des.length() >= 100) {
                    ToastUtils.show("备注最多输入100个字");
                }
            }
        });
        // Caps the remark at 100 characters, the same number the watcher warns at.
        Apputils.limitCharaterEdViewContent(et_remark, 100);
        ll_open_state.setOnClickListener(view -> {
            //隐藏键盘
            hideAllKeyboard();
            // The tag holds the state before the tap: if true (open), the text reverts, the arrow
            // points down and the section hides; if false, the reverse.
            boolean isOpen = (boolean) ll_open_state.getTag();
            ll_open_state.setTag(!isOpen);
            tv_open_state.setText(isOpen ? "展开填写详细信息" : "收起");
            img_open_state.setImageResource(isOpen ? R.mipmap.img_black_down : R.mipmap.img_black_up);
            ll_hide_layout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * 初始化联系人监听
     */
    private void initContactInputListener() {
        // Called only from the contacts callbacks, on success or error, so typed contact fields
        // reach the bean only after that request ends.
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.businessPeopleName = et_business_people_name.getText().toString().trim();
                // Warns at 64 characters; limitEdViewContent below enforces the same limit.
                if (charaterEnterpriseSumbitBean.businessPeopleName.length() >= 64) {
                    ToastUtils.show("联系人最多输入64个字");
                }
            }
        });
        Apputils.limitEdViewContent(et_business_people_name, 64);
        et_business_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // The phone field has no length check here; any limit would come from the layout.
                charaterEnterpriseSumbitBean.businessPhone = et_business_phone.getText().toString().trim();
            }
        });
        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.businessName = et_business_name.getText().toString().trim();
                if (charaterEnterpriseSumbitBean.businessName.length() >= 64) {
                    ToastUtils.show("企业名称最多输入64个字");
                }
            }
        });
        Apputils.limitCharaterEdViewContent(et_business_name, 64);
        // The line icon is wired only here, so it does nothing until the contacts request has
        // finished.
        img_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                BusinessLineActivity.toBusinessLineActivity(getActivity(), CODE_REQUEST);
            }
        });
    }

    /**
     * 取消选择车型的弹窗
     *
     * @return 弹窗正在显示并已关闭时返回true
     */
    public boolean disMissPop() {
        // Returns true only when a car-type popup is actually showing and was dismissed; otherwise
        // it changes nothing and returns false.
        if (selectCharaterCarTypePop != null && popSelectCarTypePop != null && popSelectCarTypePop.isShowing()) {
            selectCharaterCarTypePop.dismissPop();
            // Both references are dropped so the next showCarTypeSelect builds a fresh popup.
            popSelectCarTypePop = null;
            selectCharaterCarTypePop = null;
            return true;
        }
        return false;
    }

    /**
     * 获取分类信息
     */
    private void get_collection_num() {
        HttpParams httpParams = new HttpParams();
        // Common request parameters come from RequestParams; the three header pairs that follow
        // use indices 0 to 2, each built from HttpContext.getHeader with true and with false, and
        // tag(this) groups the request under this fragment so OkGo can cancel it by tag.
        httpParams.put(new RequestParams().getParams());
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this))
                .params(httpParams))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        // Code "0" means success; any other code or a missing busModelAry leaves
                        // car_type_list as it was, which on first load means null.
                        if (response != null && response.body().code.equals("0")) {
                            if (response.body().data != null && response.body().data.busModelAry != null) {
                                // This list object is also what the car-type popup receives and
                                // hands back, so selection counts are stored on its entries.
                                car_type_list = response.body().data.busModelAry;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BusModelsBean> response) {
                    }
                });
    }

    /**
     * 获取联系人信息
     */
    private void contacts() {
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.CHARTER_CONTACTS)
                .tag(this))
                .params(httpParams))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new DialogCallback<ContactsBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                ContactsBean.DataBean.ContactAryBean contactAryBean = null;
                                // Takes the first contact whose defaultOption is true; if none is
                                // marked, the bean and the three fields keep their current values.
                                for (int i = 0; i < response.body().data.contactAry.size(); i++) {
                                    if (response.body().data.contactAry.get(i).defaultOption) {
                                        contactAryBean = response.body().data.contactAry.get(i);
                                        break;
                                    }
                                }
                                // The bean is set directly as well as the field, because the
                                // watchers that would copy the text into the bean are not attached
                                // yet.
                                if (contactAryBean != null) {
                                    charaterEnterpriseSumbitBean.businessName = contactAryBean.companyName;
                                    et_business_name.setText(charaterEnterpriseSumbitBean.businessName);
                                    charaterEnterpriseSumbitBean.businessPeopleName = contactAryBean.linkMan;
                                    et_business_people_name.setText(charaterEnterpriseSumbitBean.businessPeopleName);
                                    charaterEnterpriseSumbitBean.businessPhone = contactAryBean.mobile;
                                    et_business_phone.setText(charaterEnterpriseSumbitBean.businessPhone);
                                }
                            }
                        }
                        // The watchers are attached here, after the server values have been set,
                        // so the setText calls above do not pass through them. They are attached
                        // whatever the response code, as in onError.
                        initContactInputListener();
                    }

                    @Override
                    public void onError(Response<ContactsBean> response) {
                        initContactInputListener();
                    }
                });
    }

    /**
     * 获取默认的分销商信息
     */
    private void bindedDistributor() {
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.USER_BINDEDDISTRIBUTOR)
                .tag(this))
                .params(httpParams))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0)))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)))
                .execute(new JsonCallback<BindedDistributorGetBean>() {
                    @Override
                    public void onSuccess(Response<BindedDistributorGetBean> response) {
                        // All three bean fields are overwritten whenever data is present, even
                        // when name or mobile is empty.
                        if (response != null && response.body().code.equals("0") && response.body().data != null) {
                            charaterEnterpriseSumbitBean.suggestPeople = response.body().data.name;
                            charaterEnterpriseSumbitBean.suggestPeoplePhone = response.body().data.mobile;
                            // distributorId is turned into a string for the bean.
                            charaterEnterpriseSumbitBean.suggestPeopleId = String.valueOf(response.body().data.distributorId);
                            if (charaterEnterpriseSumbitBean.suggestPeople != null && charaterEnterpriseSumbitBean.suggestPeoplePhone != null
                                    && !charaterEnterpriseSumbitBean.suggestPeople.equals("") && !charaterEnterpriseSumbitBean.suggestPeoplePhone.equals("")) {
                                // Shown as "name (mobile)", for example name X and mobile Y give
                                // "X (Y)"; if either is null or empty the label keeps its previous
                                // text.
                                tv_suggest_name.setText(charaterEnterpriseSumbitBean.suggestPeople + " (" + charaterEnterpriseSumbitBean.suggestPeoplePhone + ")");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BindedDistributorGetBean> response) {
                    }
                });
    }

    /**
     * 6.0以上需要申请相机权限
     * 低版本直接跳转
     */
    private void checkZxingOpenPermiss() {
        // On API 23 and above an explanatory toast is shown and the permissions are requested; the
        // request is asynchronous, so the scanner is not opened here but later, through
        // judgeHasCameraPermiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast((AppCompatActivity) getActivity(), "推荐人二维码扫描需要拍照、访问相册、存储图片文件权限",
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // permissionManifestCamera comes from BaseFragment and is the same array that
            // permissionCheck(1) inspects.
            ActivityCompat.requestPermissions(getActivity(), permissionManifestCamera,
                    PERMISSION_REQUEST_CAMEAR_CODE);
        } else {
            // Below API 23, permissions are granted at install time, so the scanner opens at once.
            jumpToZxing();
        }
    }

    /**
     * 跳转到扫一扫界面
     */
    public void jumpToZxing() {
        // Started from the fragment, so the scan result comes back to this fragment's
        // onActivityResult with JUMP_ZXING_CODE.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), JUMP_ZXING_CODE);
    }

    /**
     * 判断当前有无权限
     *
     * @param requestCode
     * @return
     */
    @Override
    protected boolean permissionCheck(int requestCode) {
        // type starts at 0, which equals PERMISSION_GRANTED, and becomes -1 if any permission is
        // missing; for example, with camera granted but storage refused the result is false. A
        // requestCode other than 1 skips the loop and returns true.
        int type = 0;
        if (requestCode == 1) {
            for (int i = 0; i < permissionManifestCamera.length; i++) {
                final String perm = permissionManifestCamera[i];
                mNoPermissionIndex = i;
                if (PermissionChecker.checkSelfPermission(getContext(),
                        perm) != PermissionChecker.PERMISSION_GRANTED) {
                    type = -1;
                }
            }
        }
        // Compares against PackageManager.PERMISSION_GRANTED (0) even though the loop checks with
        // PermissionChecker; both constants are 0.
        if (type == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * @param type 当前tab页的类型
     */
    public static CharaterTypeFragment newInstance(int type) {
        // The tab type travels in the arguments Bundle under CURRENT_TYPE, where initData reads it
        // back.
        CharaterTypeFragment charaterTypeFragment = new CharaterTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CURRENT_TYPE, type);
        charaterTypeFragment.setArguments(bundle);
        return charaterTypeFragment;
    }

    /**
     * 隐藏所有的键盘
     */
    public void hideAllKeyboard() {
        // Hides the keyboard for all four text fields, because any one of them may hold focus.
        Apputils.hideKeyboard(et_business_people_name);
        Apputils.hideKeyboard(et_business_phone);
        Apputils.hideKeyboard(et_business_name);
        Apputils.hideKeyboard(et_remark);
    }

    /**
     * 根据当前page判断当前页面的控件
     *
     * @param currentType
     */
    private void judgePageViewShow(int currentType) {
        // Tab type 0 shows tv_time_des and hides the time zone and return-time row; any other
        // type, for example 1, does the opposite.
        tv_time_des.setVisibility(currentType == 0 ? View.VISIBLE : View.GONE);
        tv_time_zone.setVisibility(currentType == 0 ? View.GONE : View.VISIBLE);
        ll_end_time.setVisibility(currentType == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 增加地址栏
     */
    public void addAddressView() {
        // Every call rebuilds the whole address list in a fixed order: start row, divider line,
        // all via rows, then end row.
        if (group_address.getChildCount() > 0) {
            group_address.removeAllViews();
        }
        // isSliding is true when there is at least one via address; for example, with one via
        // point it is true and the extra add button is hidden.
        boolean isSliding = charaterEnterpriseSumbitBean.listCenterAddress.size() > 0;
        View startAddressView = charaterEnterpriseSumbitBean.addStartAddressLayout(getContext(), isSliding);
        group_address.addView(startAddressView, Apputils.getAddressItemHeightParams(charaterEnterpriseSumbitBean.heightAddress_tabOne));
        // The start row has its own add button, with the same gate as img_add_center_address.
        startAddressView.findViewById(R.id.img_circle_add_delect).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (!charaterEnterpriseSumbitBean.canAddCenterAddressData()) {
                    return;
                }
                //增加一行
                addAddressView();
            }
        });
        // Divider between the start row and the rows after it; both heights come from the bean so
        // all rows stay aligned.
        group_address.addView(Apputils.getNewBcLine(getActivity(), isSliding), Apputils.getAddressItemHeightParams(charaterEnterpriseSumbitBean.heightAddressLine_tabOne));
        //增加中间地址
        charaterEnterpriseSumbitBean.addAllCenterAddressLayout(this, group_address, isSliding);
        //增加目的地
        charaterEnterpriseSumbitBean.addEndAddressLayout(getActivity(), group_address, isSliding);
        //增加一个地址按钮是否可见控制
        img_add_center_address.setVisibility(isSliding ? View.GONE : View.VISIBLE);
    }

    /**
     * 保存地址控件中选中的地址信息
     *
     * @param addressInfo
     */
    public void saveBeanAddressInfo(AddressInfo addressInfo, int requestCode) {
        // Results that arrive before initData, or with a null address, are ignored without a
        // redraw.
        if (charaterEnterpriseSumbitBean != null && addressInfo != null) {
            Log.e("测试数据返回: ", "cityName=" + addressInfo.cityName);
            Log.e("测试数据返回: ", "cityCode=" + addressInfo.cityCode);
            switch (requestCode) {
                case 2028:
                    charaterEnterpriseSumbitBean.startAddress = addressInfo;
                    break;
                case 2029:
                    // List.set needs centerAddressIndex to lie within listCenterAddress, otherwise
                    // it throws IndexOutOfBoundsException; the index is the one stored when the
                    // via picker was opened.
                    charaterEnterpriseSumbitBean.listCenterAddress.set(centerAddressIndex, addressInfo);
                    break;
                case 2030:
                    charaterEnterpriseSumbitBean.endAddress = addressInfo;
                    break;
                default:
                    break;
            }
            // Runs for unknown request codes too, so those only redraw the rows.
            addAddressView();
        }
    }

    /**
     * 判断当前已经选中的地址与新增加的是否重复
     * 如果重复 就返回错误信息  否则返回null
     *
     * @param addressInfo
     */
    public String judgeHasAddressSame(AddressInfo addressInfo, int position) {
        // Returns null, meaning no conflict, when the bean does not exist yet; otherwise the bean
        // decides from the address and its position.
        return charaterEnterpriseSumbitBean == null ? null : charaterEnterpriseSumbitBean.judgeHasAddressSameNew(addressInfo, position);
    }

    /**
     * 增加车型的选择
     */
    private void addCarTypeGroup() {
        // The header reads "已选 N 辆车" with N from getUserCarNum, and is blank when listCar is
        // empty.
        int userCarNum = charaterEnterpriseSumbitBean.getUserCarNum();
        //增加标题进去
        tv_car_type.setText(charaterEnterpriseSumbitBean.listCar.size() == 0 ? "" : Html.fromHtml("已选 <font color = '#0099FF'>" + userCarNum + "</font> 辆车"));
        if (group_car_type.getChildCount() > 0) {
            group_car_type.removeAllViews();
        }
        //如果有数据才进行填充
        if (charaterEnterpriseSumbitBean.listCar.size() > 0) {
            group_car_type.setVisibility(View.VISIBLE);
            // One 40dp LayoutParams object is shared by every car row.
            ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
            //填充数据
            for (int i = 0; i < charaterEnterpriseSumbitBean.listCar.size(); i++) {
                //填充车型的一项
                View llSoonView = LayoutInflater.from(getContext()).inflate(R.layout.lltab_layout_enterprise_car_type, null);
                Apputils.setImgResource(llSoonView, R.id.img_car, charaterEnterpriseSumbitBean.listCar.get(i).getCarIcon());
                Apputils.setTextContent(llSoonView, R.id.tv_car_name, charaterEnterpriseSumbitBean.listCar.get(i).getCarName() + " " + charaterEnterpriseSumbitBean.listCar.get(i).getSeatNum() + "座", "车名");
                Apputils.setTextContent(llSoonView, R.id.tv_car_num, "×" + charaterEnterpriseSumbitBean.listCar.get(i).getNum(), "数量");
                // Only the last row shows its tv_line; with three car types, only row index 2 has
                // it visible.
                llSoonView.findViewById(R.id.tv_line).setVisibility(i == charaterEnterpriseSumbitBean.listCar.size() - 1 ? View.VISIBLE : View.GONE);
                //增加到组件上面
                group_car_type.addView(llSoonView, itemLayoutParams);
            }
        } else {
            group_car_type.setVisibility(View.GONE);
        }
        // Re-registered on every redraw; like ll_car_type, it needs car_type_list to be loaded
        // first.
        group_car_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (car_type_list == null) {
                    ToastUtils.show("网络异常,暂未获取到车型信息,请退出重试");
                    return;
                }
                showCarTypeSelect();
            }
        });
    }

    /**
     * 弹出车辆选择的弹窗
     */
    private void showCarTypeSelect() {
        // A new popup object is created on every open; disMissPop clears these references again.
        selectCharaterCarTypePop = new SelectCharaterEnterpriseCarTypePop(getActivity());
        popSelectCarTypePop = selectCharaterCarTypePop.showPop(car_type_list -> {
            this.car_type_list = car_type_list;
            List<CarTypeBean> listCar = new ArrayList<>();
            for (int i = 0; i < this.car_type_list.size(); i++) {
                // Only models with a non-zero count are kept; for example, counts 2, 0 and 1 give
                // a listCar of two entries.
                if (this.car_type_list.get(i).currentSelectNum != 0) {
                    listCar.add(new CarTypeBean(this.car_type_list.get(i).currentSelectNum, //当前选择的数量
                            this.car_type_list.get(i).busModelId, //车型Id标识
                            this.car_type_list.get(i).logo,
                            this.car_type_list.get(i).modelName,
                            this.car_type_list.get(i).seatNumber));//当前车型可乘坐人数
                }
            }
            // The bean's car list is replaced as a whole, not merged, before the group is redrawn.
            charaterEnterpriseSumbitBean.listCar = listCar;
            addCarTypeGroup();
        }, car_type_list);
    }

    /**
     * 判断摄像头权限的回调
     */
    public void judgeHasCameraPermiss() {
        // Code 1 is the only value for which permissionCheck actually looks at the camera
        // permissions.
        if (permissionCheck(1)) {
            jumpToZxing();
        } else {
            ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
        }
    }

    /**
     * 保存分销商数据
     *
     * @param dataBean
     */
    public void updateSuggestPeopleInfo(BindDistributorBean.DataBean dataBean) {
        // hasResume comes from BaseFragment; while it is false the update is dropped entirely,
        // including the bean, and is not replayed later.
        if (!hasResume) {//不可见的时候不进行渲染
            return;
        }
        // Same formatting and empty check as in bindedDistributor, so both sources fill the label
        // the same way.
        charaterEnterpriseSumbitBean.suggestPeople = dataBean.name;
        charaterEnterpriseSumbitBean.suggestPeoplePhone = dataBean.mobile;
        charaterEnterpriseSumbitBean.suggestPeopleId = String.valueOf(dataBean.distributorId);
        if (charaterEnterpriseSumbitBean.suggestPeople != null && charaterEnterpriseSumbitBean.suggestPeoplePhone != null
                && !charaterEnterpriseSumbitBean.suggestPeople.equals("") && !charaterEnterpriseSumbitBean.suggestPeoplePhone.equals("")) {
            tv_suggest_name.setText(charaterEnterpriseSumbitBean.suggestPeople + " (" + charaterEnterpriseSumbitBean.suggestPeoplePhone + ")");
        }
    }

    /**
     * 填充公司信息
     *
     * @param companyName
     * @param linkMan
     * @param phone
     */
    public void fixCompanyInfo(String companyName, String linkMan, String phone) {
        // Only the views are set; the bean gets these values through the text watchers, which
        // exist only after the contacts request has finished.
        et_business_name.setText(companyName);
        et_business_people_name.setText(linkMan);
        et_business_phone.setText(phone);
    }

    /**
     * 点击进行列表地址的跳转
     * 1 出发地
     * 2 途经地
     * 3 目的地
     */
    public void initTypeAddressClick(int type, int centerAddressIndex) {
        // Both location permissions are requested through XXPermissions; only when every one is
        // granted does the address search open with request code 2028, 2029 or 2030 for type 1, 2
        // or 3, and any other type does nothing.
        String[] permissionListLocation = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        XXPermissions.with(getContext())
                .permission(permissionListLocation)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        if (allGranted) {
                            //权限已经得到授予
                            if (type == 1) {//出发地
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的出发地", true, 2028);
                            } else if (type == 2) {//途经地
                                // Stored before the search opens so that saveBeanAddressInfo can
                                // place the returned via address in the right slot.
                                CharaterTypeFragment.this.centerAddressIndex = centerAddressIndex;
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的途经地", true, 2029);
                            } else if (type == 3) {//目的地
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的目的地", true, 2030);
                            }
                        } else {
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                        // If the user chose never to ask again, the app's permission settings page
                        // opens; otherwise only a toast is shown.
                        if (doNotAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getActivity(), permissionList);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // Called after request() returns, so this explanation toast appears while the permission
        // request is still pending.
        Apputils.permissApplyToast((AppCompatActivity) getActivity(), "包车功能需要定位权限来获取当前位置",
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 成功提交后 清空数据
     */
    public void clearPageInfoAfterSubmit() {
        // The bean is cleared first, so the redraws and setText calls below show its emptied
        // values.
        charaterEnterpriseSumbitBean.clearAllData();
        //刷新地址信息
        addAddressView();
        //刷新出发时间
        tv_start_time.setText(charaterEnterpriseSumbitBean.startTime);
        //刷新返回时间
        tv_end_time.setText(charaterEnterpriseSumbitBean.backTime);
        //刷新车型信息
        addCarTypeGroup();
        et_business_people_name.setText("");
        et_business_phone.setText("");
        et_business_name.setText("");
        // Contacts and distributor are fetched again so the default company and distributor return
        // after the fields are cleared.
        contacts();
        tv_suggest_name.setText("");
        bindedDistributor();
        et_remark.setText(charaterEnterpriseSumbitBean.des);
        // Resets the details section to collapsed, matching the initial tag set in initView.
        ll_open_state.setTag(false);
        tv_open_state.setText("展开填写详细信息");
        img_open_state.setImageResource(R.mipmap.img_black_down);
        ll_hide_layout.setVisibility(View.GONE);
        // Reloading the bus models replaces car_type_list, so the counts from the previous
        // selection are gone.
        get_collection_num();
    }

    /**
     * 显示当前以往点击的订单参数
     *
     * @param charaterOrderEventBean
     */
    public void showOftenOrderSelect(OftenCharaterOrderEventBean charaterOrderEventBean) {
        //填充地址信息
        charaterEnterpriseSumbitBean.clearAddress();
        // The bean is refilled in three parts, addresses, times and cars, each cleared before its
        // values are assigned and then redrawn.
        charaterEnterpriseSumbitBean.startAddress = charaterOrderEventBean.startAddress;
        // The event's list is assigned directly, so the bean and the event now share one list
        // object.
        charaterEnterpriseSumbitBean.listCenterAddress = charaterOrderEventBean.listCenterAddress;
        charaterEnterpriseSumbitBean.endAddress = charaterOrderEventBean.endAddress;
        addAddressView();
        //填充时间
        charaterEnterpriseSumbitBean.clearTime();
        // The time texts are set straight from the event values, without passing through the time
        // picker.
        charaterEnterpriseSumbitBean.startTime = charaterOrderEventBean.startTime;
        charaterEnterpriseSumbitBean.backTime = charaterOrderEventBean.backTime;
        tv_start_time.setText(charaterEnterpriseSumbitBean.startTime);
        tv_end_time.setText(charaterEnterpriseSumbitBean.backTime);
        //填充车型
        charaterEnterpriseSumbitBean.clearSelctCar();
        // The event's car list replaces the bean's; car_type_list is not touched, so the popup
        // keeps its own counts.
        charaterEnterpriseSumbitBean.listCar = charaterOrderEventBean.listCar;
        //刷新车型信息
        addCarTypeGroup();

    }
}
