/*
 * Builds and holds one chartered-car business type page of the enterprise order form: addresses,
 * start and return time, chosen car models, contact fields, remark and recommender. newInstance
 * stores the type and page index, initView reads them, looks up the views and wires the click
 * handlers, and initData then creates charaterEnterpriseSumbitBean and fills the page from it.
 * Every widget writes into that one bean, and addAddressView and addCarTypeGroup redraw their
 * groups from it. The host activity drives the rest through the public methods, such as
 * saveBeanAddressInfo after an address pick, updateSuggestPeopleInfo, fixCompanyInfo and
 * clearPageInfoAfterSubmit after an order is sent.
 */
package com.galnero.ui.activity.charteredcar;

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
import com.galnero.entity.UserInfo;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.enterpriseline.BusinessLineActivity;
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
 * 包车企业版本类型页面
 */
public class CharaterTypeFragment extends BaseFragment {

    /**
     * Request codes 2028, 2029 and 2030 are passed to QueryAddressActivity by initTypeAddressClick
     * and read back by saveBeanAddressInfo to decide which address slot the result fills.
     */
    public static final int CODE_START = 2028;//出发地请求码
    public static final int CODE_CENTER = 2029;//途经地请求码
    public static final int CODE_END = 2030;//目的地请求码
    public static final int JUMP_ZXING_CODE = 291;//跳转扫一扫请求码
    /**
     * Used as the request code when asking the activity for the camera and storage permissions
     * before scanning.
     */
    public static final int PERMISSION_REQUEST_CAMEAR_CODE = 20;//相机权限请求码
    private View viewRoot;//根View
    private static final String CURRENT_TYPE = "CURRENT_TYPE";
    private static final String PAGE_INDEX = "PAGE_INDEX";
    private LinearLayout ll_zxing;//扫一扫大按钮
    public static final int CODE_REQUEST = 306;//跳转企业专线页面的请求码
    private int typeId;//包车业务类型
    private int pageIndex;//类型标识页码
    private GroupLayoutGroup group_address;//地址group模块
    private EditText et_business_people_name;//商务人员
    private EditText et_business_phone;//商务人员手机号
    private EditText et_business_name;//企业名称
    private EditText et_remark;//备注
    /**
     * Single source of form data; it is created in initData, so handlers that touch it must not
     * fire before initData has run.
     */
    public CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean;//业务数据bean
    public String companyIdSelect;//当前企业Id
    private LinearLayout ll_start_time;//出发时间
    private TextView tv_start_time;//出发时间显示
    private LinearLayout ll_end_time;//结束时间
    private TextView tv_end_time;//结束时间显示
    private LinearLayout ll_car_type;//车辆选择按钮
    private TextView tv_car_type;//车辆类型显示
    private TextView tv_suggest_name;//推荐人
    private LinearLayout ll_open_state;//收起展开布局
    private TextView tv_open_state;//收起展开文案
    private ImageView img_open_state;//收起展开按钮
    private LinearLayout ll_hide_layout;//展开隐藏布局
    private GroupLayoutGroup group_car_type;//选择车辆数据模块
    private SelectCharaterEnterpriseCarTypePop selectCharaterCarTypePop;//选择车型的Pop
    /**
     * Stays null until get_collection_num gets code "0" with data, and the car-type buttons refuse
     * to open the picker while it is null; after a selection it holds the list returned by the
     * popup, carrying each model's currentSelectNum.
     */
    private List<BusModelsBean.DataDTO> car_type_list;//车型列表
    /**
     * Non-null only from showCarTypeSelect until disMissPop clears it together with
     * selectCharaterCarTypePop.
     */
    private PopupWindow popSelectCarTypePop;
    /**
     * Set by initTypeAddressClick for type 2 before the address page opens, so saveBeanAddressInfo
     * replaces the matching via-point entry when the result comes back.
     */
    public int centerAddressIndex = 0;//当前点击的途径地点索引
    private ImageView img_change_address;//上下互换按钮
    private ImageView img_add_center_address;//添加途径地按钮
    private ImageView img_delect_business_people_name, img_delect_business_phone, img_delect_business_name, img_delect_remark;//清除按钮
    private LinearLayout ll_time_zone;//时间选择布局,包含出发时间，中间半截竖线和返回时间
    private ImageView img_time_select_line;//时间选择半截竖线
    private TextView tv_time_des;//时间选择提示文案
    private ImageView img_line;//虚线切换按钮

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_charater_type, null, false);
        // Falls back to type 10 and page 0 when the arguments lack these keys; both values are
        // written by newInstance.
        typeId = getArguments().getInt(CURRENT_TYPE, 10);
        pageIndex = getArguments().getInt(PAGE_INDEX, 0);
        // Only when the host is a HomeCharaterEnterpriseBase is the container registered with its
        // vp_type at this page index.
        if (getActivity() instanceof HomeCharaterEnterpriseBase) {
            ((HomeCharaterEnterpriseBase) getActivity()).vp_type.setViewPosition(viewRoot.findViewById(R.id.ll_container), pageIndex);
        }
        group_address = viewRoot.findViewById(R.id.group_address);//地址模块
        img_change_address = viewRoot.findViewById(R.id.img_change_address);//地址交互按钮
        img_add_center_address = viewRoot.findViewById(R.id.img_add_center_address);//地址添加按钮
        ll_start_time = viewRoot.findViewById(R.id.ll_start_time);//出发时间按钮
        tv_start_time = viewRoot.findViewById(R.id.tv_start_time);//出发时间显示
        ll_car_type = viewRoot.findViewById(R.id.ll_car_type);//车辆选择按钮
        tv_car_type = viewRoot.findViewById(R.id.tv_car_type);//车辆类型显示
        ll_open_state = viewRoot.findViewById(R.id.ll_open_state);//收起展开布局
        // The tag holds whether the detail section is open as a Boolean and is read and flipped by
        // the ll_open_state click handler; false means collapsed.
        ll_open_state.setTag(false);
        tv_open_state = viewRoot.findViewById(R.id.tv_open_state);//收起展开文案
        img_open_state = viewRoot.findViewById(R.id.img_open_state);//收起展开按钮
        group_car_type = viewRoot.findViewById(R.id.group_car_type);//选择车辆数据模块
        et_business_people_name = viewRoot.findViewById(R.id.et_business_people_name);//商务人员
        et_business_phone = viewRoot.findViewById(R.id.et_business_phone);//商务人员电话
        ll_hide_layout = viewRoot.findViewById(R.id.ll_hide_layout);//收起展开隐藏部分
        et_business_name = viewRoot.findViewById(R.id.et_business_name);//企业名称
        tv_suggest_name = viewRoot.findViewById(R.id.tv_suggest_name);//用户推荐人
        ll_time_zone = viewRoot.findViewById(R.id.ll_time_zone);//返回时间选择父部件即出发时间和返回时间
        img_time_select_line = viewRoot.findViewById(R.id.img_time_select_line);//时间
        ll_end_time = viewRoot.findViewById(R.id.ll_end_time);//返回结束时间父布局
        tv_end_time = viewRoot.findViewById(R.id.tv_end_time);//返回结束时间显示
        tv_time_des = viewRoot.findViewById(R.id.tv_time_des);//返回结束时间文案提示
        et_remark = viewRoot.findViewById(R.id.et_remark);//备注
        ll_zxing = viewRoot.findViewById(R.id.ll_zxing);//扫一扫大按钮
        img_line = viewRoot.findViewById(R.id.img_line);//虚线提示
        img_delect_business_people_name = viewRoot.findViewById(R.id.img_delect_business_people_name);//清除联系人
        img_delect_business_phone = viewRoot.findViewById(R.id.img_delect_business_phone);//清除商户电话
        img_delect_business_name = viewRoot.findViewById(R.id.img_delect_business_name);//清除商户名称
        img_delect_remark = viewRoot.findViewById(R.id.img_delect_remark);//清除备注
        // initClick runs before initData has created the bean, which works only because its
        // handlers read the bean when clicked, not when attached.
        initClick();
        return viewRoot;
    }

    @Override
    protected void initData() {
        // The bean must exist before the layout calls below, since each of them reads or draws
        // from it.
        charaterEnterpriseSumbitBean = new CharaterEnterpriseSumbitBean(typeId);
        // Sets up the time area for this type before any time is chosen.
        judgeBackTimeShowOrNot(typeId);//先判断类型初始化布局
        addAddressView();//添加地址模块数据
        get_collection_num();//获取车型列表
        // Logged-in users get the contact and recommender requests; for logged-out users img_line
        // sends them to the login page instead.
        if (UserInfo.hasLogin()) {
            initPageApiData();//调用联系人和推荐人接口
        } else {
            // This listener is replaced later if initContactInputListener runs, because a view
            // keeps only its latest click listener.
            img_line.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginandfinishselef", "loginandfinishselef");
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Public so it can also be called outside initData; the contacts response is what attaches the
     * contact field listeners.
     */
    public void initPageApiData() {
        contacts();//联系人接口
        bindedDistributor();//推荐人接口
    }

    private void initClick() {
        // Swaps start and end addresses in the bean and redraws; it is refused only when both are
        // empty, so with one side set the empty value moves to the other side.
        img_change_address.setOnClickListener(view -> {
            hideAllKeyboard();
            if (Apputils.isAddressEmpty(charaterEnterpriseSumbitBean.startAddress) && Apputils.isAddressEmpty(charaterEnterpriseSumbitBean.endAddress)) {
                ToastUtils.show("请先选择出发地或目的地");
                return;
            }
            // The start address is taken through Apputils.setAddressData before start is
            // overwritten with end, so it can still be placed into endAddress.
            AddressInfo startTemp = Apputils.setAddressData(charaterEnterpriseSumbitBean.startAddress);//复制出发地数据作为临时对象
            charaterEnterpriseSumbitBean.startAddress = charaterEnterpriseSumbitBean.endAddress;
            charaterEnterpriseSumbitBean.endAddress = startTemp;
            addAddressView();//重新添加地址展示
        });
        img_add_center_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();
                // The address area is redrawn only when canAddCenterAddressData returns true.
                if (charaterEnterpriseSumbitBean.canAddCenterAddressData()) {
                    addAddressView();//重新添加地址展示
                }
            }
        });
        // Opens the shared time picker for the start time; the callback stores the chosen text in
        // startTime and rechecks the divider between the two times.
        ll_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();//隐藏键盘
                BcTimeSelectDialog bcTimeSelectDialog = BcTimeSelectDialog.getInstance();
                bcTimeSelectDialog.setTitleContent("请选择出发时间");
                bcTimeSelectDialog.initCustomTimePicker(getContext(), tv_start_time, selectTime -> {
                    charaterEnterpriseSumbitBean.startTime = selectTime;
                    judgeTimeCenterLineShowOrNot();
                }, charaterEnterpriseSumbitBean, true, charaterEnterpriseSumbitBean.judgeIsLineInnerCity());
                bcTimeSelectDialog.Show();
            }
        });
        // Same picker for the return time, with false as the start flag; the result goes into
        // backTime.
        ll_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();//隐藏键盘
                BcTimeSelectDialog bcTimeSelectDialog = BcTimeSelectDialog.getInstance();
                bcTimeSelectDialog.setTitleContent("请选择返回时间");
                bcTimeSelectDialog.initCustomTimePicker(getContext(), tv_end_time, selectTime -> {
                    charaterEnterpriseSumbitBean.backTime = selectTime;
                    judgeTimeCenterLineShowOrNot();
                }, charaterEnterpriseSumbitBean, false, charaterEnterpriseSumbitBean.judgeIsLineInnerCity());
                bcTimeSelectDialog.Show();
            }
        });
        ll_car_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();//隐藏键盘
                // car_type_list is null when the model request has not yet succeeded, and then
                // only a toast is shown.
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
                // Scanning requires login; logged-out users are sent to LoginActivity with the
                // loginandfinishselef extra and nothing else happens.
                if (!UserInfo.hasLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginandfinishselef", "loginandfinishselef");
                    getActivity().startActivity(intent);
                    return;
                }
                checkZxingOpenPermiss();
            }
        });
        // Copies the trimmed remark into the bean on each change, warns once the trimmed length
        // reaches 100, and shows the clear icon only when the remark is non-empty.
        et_remark.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.des = et_remark.getText().toString().trim();
                if (charaterEnterpriseSumbitBean.des.length() >= 100) {
                    ToastUtils.show("备注最多输入100个字");
                }
                img_delect_remark.setVisibility(Apputils.isEmpty(charaterEnterpriseSumbitBean.des) ? View.GONE : View.VISIBLE);
            }
        });
        // Caps the remark field at 100 through Apputils, matching the 100-character warning above.
        Apputils.limitCharaterEdViewContent(et_remark, 100);//限制输入的内容长度
        img_delect_remark.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Clearing the text fires the watcher, which empties des and hides this icon.
                et_remark.setText("");
            }
        });
        // Asks the host to scroll to top, flips the open flag and updates label, arrow and detail
        // section, then reports the new state to the host; host must be a
        // HomeCharaterEnterpriseActivity for the casts to succeed.
        ll_open_state.setOnClickListener(view -> {
            hideAllKeyboard();//隐藏键盘
            ((HomeCharaterEnterpriseActivity) getActivity()).pageScrollToTop("下单内页展开收起");
            // The value read is the current open flag: from false, a click stores true, shows
            // ll_hide_layout, sets the label to 收起 and the up arrow; the next click reverses all
            // of it.
            boolean hidden = (boolean) ll_open_state.getTag();
            ll_open_state.setTag(!hidden);
            tv_open_state.setText(hidden ? "展开填写详细信息" : "收起");
            img_open_state.setImageResource(hidden ? R.mipmap.img_black_down : R.mipmap.img_black_up);
            ll_hide_layout.setVisibility(hidden ? View.GONE : View.VISIBLE);
            ((HomeCharaterEnterpriseActivity) getActivity()).innerFraOpenStateChange(!hidden);
        });
    }

    /**
     * Wires the contact, phone, enterprise-name and img_line handlers; it is called only from the
     * contacts request callbacks, so typing in these fields updates the bean only after that
     * request has finished.
     */
    private void initContactInputListener() {
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.businessPeopleName = et_business_people_name.getText().toString().trim();
                // The 64-character warning is shown only while the host's isPageOnshow is true.
                if (charaterEnterpriseSumbitBean.businessPeopleName.length() >= 64 && ((HomeCharaterEnterpriseActivity) getActivity()).isPageOnshow) {
                    ToastUtils.show("联系人最多输入64个字");
                }
                img_delect_business_people_name.setVisibility(Apputils.isEmpty(charaterEnterpriseSumbitBean.businessPeopleName) ? View.GONE : View.VISIBLE);
            }
        });
        // Caps the contact name at 64 through limitEdViewContent, which differs from the
        // limitCharaterEdViewContent used for the enterprise name and the remark.
        Apputils.limitEdViewContent(et_business_people_name, 64);
        img_delect_business_people_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_people_name.setText("");
            }
        });
        // The phone field has no length cap or warning here; it only mirrors trimmed text into
        // businessPhone and toggles its clear icon.
        et_business_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.businessPhone = et_business_phone.getText().toString().trim();
                img_delect_business_phone.setVisibility(Apputils.isEmpty(charaterEnterpriseSumbitBean.businessPhone) ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_business_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_phone.setText("");
            }
        });
        // Same pattern as the contact name, writing the trimmed text into businessName with a
        // 64-character warning and cap.
        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                charaterEnterpriseSumbitBean.businessName = et_business_name.getText().toString().trim();
                if (charaterEnterpriseSumbitBean.businessName.length() >= 64 && ((HomeCharaterEnterpriseActivity) getActivity()).isPageOnshow) {
                    ToastUtils.show("企业名称最多输入64个字");
                }
                img_delect_business_name.setVisibility(Apputils.isEmpty(charaterEnterpriseSumbitBean.businessName) ? View.GONE : View.VISIBLE);
            }
        });
        Apputils.limitCharaterEdViewContent(et_business_name, 64);//限制输入的内容长度
        img_delect_business_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_name.setText("");
            }
        });
        // Replaces any login-redirect listener set in initData; logged-in users open
        // BusinessLineActivity with CODE_REQUEST.
        img_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (!UserInfo.hasLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginandfinishselef", "loginandfinishselef");
                    getActivity().startActivity(intent);
                    return;
                }
                BusinessLineActivity.toBusinessLineActivity(getActivity(), CODE_REQUEST, null);
            }
        });
    }

    /**
     * Returns true only when the car-type popup was showing and has been dismissed, so a caller
     * can tell whether that action consumed the event; both references are cleared so the next
     * showCarTypeSelect builds new ones.
     */
    public boolean disMissPop() {
        if (selectCharaterCarTypePop != null && popSelectCarTypePop != null && popSelectCarTypePop.isShowing()) {
            selectCharaterCarTypePop.dismissPop();
            popSelectCarTypePop = null;
            selectCharaterCarTypePop = null;
            return true;
        }
        return false;
    }

    /**
     * 获取企业车型类型
     */
    private void get_collection_num() {
        // Requests car models for the platform: isPlatform 1, ownerEnterpriseId null, and vmType 2
        // when typeId is 10, otherwise 1.
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this)
                .params("isPlatform", 1)//是否平台车型
                .params("ownerEnterpriseId", (String) null)
                .params("vmType", typeId == 10 ? 2 : 1)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        // car_type_list is replaced only on code "0" with non-null data, so a
                        // failed call leaves the earlier list, or null on first load.
                        if (response == null) {
                            return;
                        }
                        if (response.body().code.equals("0") && response.body().data != null) {
                            car_type_list = response.body().data;
                        }
                    }

                    // Errors are ignored, so the car-type buttons keep showing the network toast
                    // until a later call succeeds.
                    @Override
                    public void onError(Response<BusModelsBean> response) {

                    }
                });
    }

    /**
     * 获取联系人列表
     */
    private void contacts() {
        // Fetches contacts with enterpriseQueryType "0" through a DialogCallback bound to the
        // activity.
        OkGo.<ContactsBean>get(HttpAddress.CHARTER_CONTACTS)
                .params("enterpriseQueryType", "0")
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactsBean>(getActivity()) {
                    // No field from the response is used, and initContactInputListener runs on
                    // success.
                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        if (response != null) {
                            response.body().code.equals("0");
                        }
                        initContactInputListener();
                    }

                    @Override
                    public void onError(Response<ContactsBean> response) {
                        // The contact listeners are attached on failure too, so the fields still
                        // write into the bean.
                        initContactInputListener();
                    }
                });
    }

    /**
     * 我的绑定推荐人
     */
    private void bindedDistributor() {
        // Starts from the common RequestParams set and sends it with the bound-recommender
        // request.
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        OkGo.<BindedDistributorGetBean>get(HttpAddress.USER_BINDEDDISTRIBUTOR)
                .tag(this)
                .params(httpParams)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BindedDistributorGetBean>() {
                    @Override
                    public void onSuccess(Response<BindedDistributorGetBean> response) {
                        if (response == null) {
                            return;
                        }
                        // On code "0" with data, copies name, mobile and distributorId into the
                        // bean; the label is written only when name and phone are both non-empty,
                        // for example "Li (13800000000)" shows as "Li (13800000000)" with the
                        // phone in brackets.
                        if (response.body().code.equals("0") && response.body().data != null) {
                            charaterEnterpriseSumbitBean.suggestPeople = response.body().data.name;
                            charaterEnterpriseSumbitBean.suggestPeoplePhone = response.body().data.mobile;
                            charaterEnterpriseSumbitBean.suggestPeopleId = String.valueOf(response.body().data.distributorId);
                            if (charaterEnterpriseSumbitBean.suggestPeople != null && charaterEnterpriseSumbitBean.suggestPeoplePhone != null && !charaterEnterpriseSumbitBean.suggestPeople.equals("") && !charaterEnterpriseSumbitBean.suggestPeoplePhone.equals("")) {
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
     * 检查开启二维码扫描权限
     */
    private void checkZxingOpenPermiss() {
        // 大于等于Android 6.0就动态申请相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and above shows a notice for camera and storage, then asks the
            // activity for permissionManifestCamera with code 20, so the result arrives at the
            // activity; older versions open the scanner at once.
            Apputils.permissApplyToast((AppCompatActivity) getActivity(), "推荐人二维码扫描需要拍照、访问相册、存储图片文件权限",
                    "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            int requestCode = PERMISSION_REQUEST_CAMEAR_CODE;
            ActivityCompat.requestPermissions(getActivity(), permissionManifestCamera, requestCode);
        } else {
            jumpToZxing();
        }
    }

    public void jumpToZxing() {
        // Started from the fragment with code 291, so the scan result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), JUMP_ZXING_CODE);
    }

    @Override
    protected boolean permissionCheck(int requestCode) {
        boolean apply_permiss_ok;
        if (requestCode == 1) {
            int countApplyError = 0;
            for (int i = 0; i < permissionManifestCamera.length; i++) {
                String permissItem = permissionManifestCamera[i];
                mNoPermissionIndex = i;
                if (PermissionChecker.checkSelfPermission(getContext(), permissItem) != PackageManager.PERMISSION_GRANTED) {
                    countApplyError = -1;
                }
            }
            apply_permiss_ok = countApplyError == 0;
        } else {
            apply_permiss_ok = true;
        }
        return apply_permiss_ok;
    }

    /**
     * Only supported way to pass the business type and page index, which initView reads back under
     * the same keys.
     */
    public static CharaterTypeFragment newInstance(int type, int pageIndex) {
        CharaterTypeFragment f = new CharaterTypeFragment();
        Bundle b = new Bundle();
        b.putInt(CURRENT_TYPE, type);
        b.putInt(PAGE_INDEX, pageIndex);
        f.setArguments(b);
        return f;
    }

    /**
     * Hides the keyboard for all four text fields, since any of them may hold focus.
     */
    public void hideAllKeyboard() {
        Apputils.hideKeyboard(et_business_people_name);//隐藏键盘
        Apputils.hideKeyboard(et_business_phone);//隐藏键盘
        Apputils.hideKeyboard(et_business_name);//隐藏键盘
        Apputils.hideKeyboard(et_remark);//隐藏键盘
    }

    /**
     * 判断设置出发、返回文案及对应的父布局
     *
     * @param type 类型
     */
    private void judgeBackTimeShowOrNot(int type) {
        // Types 1, 2 and 10 show the time zone with the return-time row and hide the hint text;
        // every other type does the opposite, for example type 3 shows tv_time_des and hides
        // ll_time_zone and ll_end_time.
        boolean showBackTime = type == 1 || type == 2 || type == 10;
        tv_time_des.setVisibility(showBackTime ? View.GONE : View.VISIBLE);
        ll_time_zone.setVisibility(showBackTime ? View.VISIBLE : View.GONE);
        ll_end_time.setVisibility(showBackTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断时间是否需要出现中间的竖线
     */
    private void judgeTimeCenterLineShowOrNot() {
        // Hidden first so any case that fails the test below ends hidden; it is shown only for
        // types 1, 2 and 10 once start and return times are both non-empty.
        img_time_select_line.setVisibility(View.GONE);
        boolean showBackTime = typeId == 1 || typeId == 2 || typeId == 10;
        if (showBackTime && !Apputils.isEmpty(charaterEnterpriseSumbitBean.startTime) && !Apputils.isEmpty(charaterEnterpriseSumbitBean.backTime)) {
            Log.e("测试时间: ", charaterEnterpriseSumbitBean.startTime);
            Log.e("测试时间: ", charaterEnterpriseSumbitBean.backTime);
            img_time_select_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加地址展示部分
     */
    public void addAddressView() {
        // Rebuilds the whole address column from the bean in order: start row, connector line,
        // every via-point row, end row, so any bean change is shown by calling this again.
        if (group_address.getChildCount() > 0) {
            group_address.removeAllViews();//移除所有View
        }
        boolean add_from_center;//是否添加途经地
        int centerAddressCount = charaterEnterpriseSumbitBean.listCenterAddress.size();
        // With at least one via point, add_from_center is true; it shapes the rows and line and
        // hides the separate add button, leaving the start row's circle icon to add more.
        add_from_center = centerAddressCount > 0;
        View view = charaterEnterpriseSumbitBean.addStartAddressLayout(getContext(), add_from_center, 1);//添加出发地布局
        group_address.addView(view, Apputils.getAddressItemHeightParams(charaterEnterpriseSumbitBean.heightAddress_tabOne));
        // The circle icon on the start row adds a via point through the same
        // canAddCenterAddressData check as img_add_center_address.
        view.findViewById(R.id.img_circle_add_delect).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (charaterEnterpriseSumbitBean.canAddCenterAddressData()) {
                    addAddressView();//添加地址展示部分
                }
            }
        });
        group_address.addView(Apputils.getNewBcLine(getActivity(), add_from_center), Apputils.getAddressItemHeightParams(charaterEnterpriseSumbitBean.heightAddressLine_tabOne));//添加竖线布局
        // The fragment itself is passed so the via-point rows can call back into it.
        charaterEnterpriseSumbitBean.addAllCenterAddressLayout(this, group_address, add_from_center, 1);//添加中间途经地布局
        charaterEnterpriseSumbitBean.addEndAddressLayout(getActivity(), group_address, add_from_center, 1);//添加目的地布局
        img_add_center_address.setVisibility(add_from_center ? View.GONE : View.VISIBLE);
    }

    /**
     * 保存地址数据到对应的bean
     *
     * @param data        地址数据
     * @param requestCode 对应数据请求标识
     */
    public void saveBeanAddressInfo(AddressInfo data, int requestCode) {
        // Does nothing before initData has created the bean or when no address came back.
        if (charaterEnterpriseSumbitBean == null || data == null) {
            return;
        }
        Log.e("测试数据返回: ", "cityName=" + data.cityName);
        Log.e("测试数据返回: ", "cityCode=" + data.cityCode);
        switch (requestCode) {
            case CODE_START:
                charaterEnterpriseSumbitBean.startAddress = data;
                break;
            case CODE_CENTER:
                // Replaces the via point at centerAddressIndex, which must be within
                // listCenterAddress; an unknown request code changes nothing but still redraws.
                charaterEnterpriseSumbitBean.listCenterAddress.set(centerAddressIndex, data);
                break;
            case CODE_END:
                charaterEnterpriseSumbitBean.endAddress = data;
                break;
        }
        addAddressView();//刷新添加地址展示部分
    }

    /**
     * 触发地址添加，判断地址是否有无重复
     */
    public String judgeHasAddressSame(AddressInfo city, int requestCode) {
        // Returns null when the bean does not exist yet; otherwise the bean compares the candidate
        // with the addresses already chosen, using the three request codes to know which slot is
        // being filled.
        if (charaterEnterpriseSumbitBean == null) {
            return null;
        }
        return charaterEnterpriseSumbitBean.judgeHasAddressSame(city, requestCode, CODE_START, CODE_CENTER, CODE_END);
    }

    /**
     * 功能作用： 刷新车辆group
     */
    private void addCarTypeGroup() {
        // The label is empty when listCar is empty; otherwise it reads 已选 N 辆车 with N from
        // getUserCarNum shown in blue.
        int carNum = charaterEnterpriseSumbitBean.getUserCarNum();//用车数量
        tv_car_type.setText(charaterEnterpriseSumbitBean.listCar.size() == 0 ? "" : Html.fromHtml("已选 <font color = '#0099FF'>" + carNum + "</font> 辆车"));
        if (group_car_type.getChildCount() > 0) {
            group_car_type.removeAllViews();//先移除所有View再添加
        }
        if (charaterEnterpriseSumbitBean.listCar.size() > 0) {
            group_car_type.setVisibility(View.VISIBLE);
            // Each car row is a fixed 40dp high, full width.
            ViewGroup.LayoutParams layoutItemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));//子条目的布局
            for (int i = 0; i < charaterEnterpriseSumbitBean.listCar.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.lltab_layout_enterprise_car_type, null);
                Apputils.setImgResource(view, R.id.img_car, charaterEnterpriseSumbitBean.listCar.get(i).getCarIcon());
                Apputils.setTextContent(view, R.id.tv_car_name, charaterEnterpriseSumbitBean.listCar.get(i).getCarName() + " " + charaterEnterpriseSumbitBean.listCar.get(i).getSeatNum() + " 座", "车名");
                Apputils.setTextContent(view, R.id.tv_car_num, "×" + charaterEnterpriseSumbitBean.listCar.get(i).getNum(), "数量");
                // Only the last row shows tv_line; with two selected models the first row hides it
                // and the second shows it.
                view.findViewById(R.id.tv_line).setVisibility(i == (charaterEnterpriseSumbitBean.listCar.size() - 1) ? View.VISIBLE : View.GONE);
                group_car_type.addView(view, layoutItemParams);
            }
        } else {
            group_car_type.setVisibility(View.GONE);
        }
        // Tapping the selected-car group reopens the picker under the same null-list check as
        // ll_car_type.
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
     * 显示车辆类型选择popWindow
     */
    private void showCarTypeSelect() {
        // A new popup is built each time and given the current car_type_list so earlier counts
        // reappear.
        selectCharaterCarTypePop = new SelectCharaterEnterpriseCarTypePop(getActivity());
        popSelectCarTypePop = selectCharaterCarTypePop.showPop(car_type_list -> {
            // The lambda parameter shadows the field, so it is stored explicitly and the loops
            // below read that same list through this.
            CharaterTypeFragment.this.car_type_list = car_type_list;
            List<CarTypeBean> listCarSelect = new ArrayList<>();
            for (int k = 0; k < this.car_type_list.size(); k++) {
                for (int i = 0; i < this.car_type_list.get(k).models.size(); i++) {
                    // Every model with a non-zero currentSelectNum becomes one CarTypeBean; for
                    // example two of model A and none of model B gives a single entry with count
                    // 2.
                    if (this.car_type_list.get(k).models.get(i).currentSelectNum != 0) {
                        listCarSelect.add(new CarTypeBean(this.car_type_list.get(k).models.get(i).currentSelectNum, this.car_type_list.get(k).models.get(i).id, this.car_type_list.get(k).models.get(i).logo, this.car_type_list.get(k).models.get(i).categoryName, this.car_type_list.get(k).models.get(i).seatNum));
                    }
                }
            }
            charaterEnterpriseSumbitBean.listCar = listCarSelect;//赋值到bean
            addCarTypeGroup();
        }, car_type_list);
    }

    /**
     * Opens the scanner only if every camera-related permission is granted; otherwise only a toast
     * explains why.
     */
    public void judgeHasCameraPermiss() {
        if (permissionCheck(1)) {
            jumpToZxing();
        } else {
            ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
        }
    }

    public void updateSuggestPeopleInfo(BindDistributorBean.DataBean data) {
        // Ignored while hasResume is false, leaving the bean and label as they were.
        if (!hasResume) {
            return;
        }
        charaterEnterpriseSumbitBean.suggestPeople = data.name;
        charaterEnterpriseSumbitBean.suggestPeoplePhone = data.mobile;
        charaterEnterpriseSumbitBean.suggestPeopleId = String.valueOf(data.distributorId);
        // Same rule as the recommender request: the label is updated only when both name and phone
        // are non-empty.
        if (charaterEnterpriseSumbitBean.suggestPeople != null && charaterEnterpriseSumbitBean.suggestPeoplePhone != null && !charaterEnterpriseSumbitBean.suggestPeople.equals("") && !charaterEnterpriseSumbitBean.suggestPeoplePhone.equals("")) {
            tv_suggest_name.setText(charaterEnterpriseSumbitBean.suggestPeople + " (" + charaterEnterpriseSumbitBean.suggestPeoplePhone + ")");
        }
    }

    /**
     * 填充固定企业信息
     */
    public void fixCompanyInfo(String personName, String fixName, String companyIdSelect, String fixPhone) {
        // personName goes into the enterprise-name field, fixName into the contact field and
        // fixPhone into the phone field; once the contact listeners are attached, these setText
        // calls also update the bean.
        this.companyIdSelect = companyIdSelect;
        et_business_name.setText(personName);
        et_business_people_name.setText(fixName);
        et_business_phone.setText(fixPhone);
    }

    /**
     * 申请定位权限，授权后跳转对应的地址选择页面
     */
    public void initTypeAddressClick(int type, int centerAddressIndex) {
        // Asks for coarse and fine location; only when all are granted does it open
        // QueryAddressActivity from the activity, with the request code chosen by type: 1 start, 2
        // via point, 3 end.
        String[] permissGroup = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        XXPermissions.with(getContext())
                .permission(permissGroup)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Apputils.dissMissPermissTipPop();
                        if (all) {
                            if (type == 1) {
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的出发地", true, CODE_START);
                            } else if (type == 2) {
                                // The index is saved before the address page opens, because
                                // saveBeanAddressInfo reads it when the result returns.
                                CharaterTypeFragment.this.centerAddressIndex = centerAddressIndex;
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的途经地", true, CODE_CENTER);
                            } else if (type == 3) {
                                QueryAddressActivity.startFromThisActivity(getActivity(), "您的目的地", true, CODE_END);
                            }
                        } else {
                            // Reached when some but not all requested permissions were granted.
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        // After a permanent denial the app's permission settings page is opened
                        // with the denied list.
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // Shows the location notice after the request has started; both callbacks dismiss it
        // through dissMissPermissTipPop.
        Apputils.permissApplyToast((AppCompatActivity) getActivity(), "包车功能需要定位权限来获取当前位置", permissGroup);

    }


    /**
     * 提交业务订单成功后清除当前页面信息
     */
    public void clearPageInfoAfterSubmit() {
        // Resets the bean, then redraws addresses, times, divider and cars from it, so the
        // displayed values match whatever clearAllData left.
        charaterEnterpriseSumbitBean.clearAllData();
        addAddressView();
        tv_start_time.setText(charaterEnterpriseSumbitBean.startTime);
        tv_end_time.setText(charaterEnterpriseSumbitBean.backTime);
        judgeTimeCenterLineShowOrNot();
        addCarTypeGroup();
        et_business_people_name.setText("");
        et_business_phone.setText("");
        et_business_name.setText("");
        // Contact and recommender data are fetched again after the fields are emptied, and the
        // contacts callback runs initContactInputListener again.
        contacts();//重新调用出联系人接口
        tv_suggest_name.setText("");
        bindedDistributor();//重新调用出推荐人信息
        et_remark.setText(charaterEnterpriseSumbitBean.des);
        // Collapses the detail section, matching the initial false tag set in initView.
        ll_open_state.setTag(false);
        tv_open_state.setText("展开填写详细信息");
        img_open_state.setImageResource(R.mipmap.img_black_down);
        ll_hide_layout.setVisibility(View.GONE);
        // Refreshes the car model list after the order, so the next picker starts from server
        // data.
        get_collection_num();
    }

    /**
     * 展示常用线路
     */
    public void showOftenOrderSelect(OftenCharaterOrderEventBean data) {
        ((HomeCharaterEnterpriseActivity) getActivity()).pageScrollToTop("展示常用线路");
        // Clears all addresses first, then takes start, via-point list and end from the chosen
        // route and redraws.
        charaterEnterpriseSumbitBean.clearAddress();//先清空地址
        charaterEnterpriseSumbitBean.startAddress = data.startAddress;
        charaterEnterpriseSumbitBean.listCenterAddress = data.listCenterAddress;
        charaterEnterpriseSumbitBean.endAddress = data.endAddress;
        addAddressView();
    }

    /**
     * Sets the open state directly without scrolling or notifying the host; skipped before
     * initView has found the views.
     */
    public void changeOpenState(boolean open_state) {
        if (ll_open_state != null) {
            ll_open_state.setTag(open_state);
            tv_open_state.setText(open_state ? "收起" : "展开填写详细信息");
            img_open_state.setImageResource(open_state ? R.mipmap.img_black_up : R.mipmap.img_black_down);
            ll_hide_layout.setVisibility(open_state ? View.VISIBLE : View.GONE);
        }
    }
}
