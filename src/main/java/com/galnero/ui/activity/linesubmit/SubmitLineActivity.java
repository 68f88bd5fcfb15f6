/*
 * Lets the user record a commute for the enterprise named in the launch Intent: an on-duty time
 * with a pickup place, and an off-duty time with a drop-off place. On creation it clears the
 * shared addresses, binds the views and asks the server for a saved line to prefill any of the
 * four values. Times come from a server list shown in a picker popup. Places come from an address
 * screen started for a result once location permission is granted, and return through
 * onActivityResult keyed by request code. Save checks that each half is complete or wholly empty,
 * posts the values with the enterprise id, and closes the screen on success.
 */
package com.galnero.ui.activity.linesubmit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CompanyWorkTimeBean;
import com.galnero.entity.QueryCompanyLineInfoBean;
import com.galnero.entity.UpUserLineInfoBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.SelectListDataPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.OkImgSuccessToast;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.List;

/**
 * @describe ******************添加我的行程界面******************
 */
public class SubmitLineActivity extends BaseActivity {

    /**
     * Request codes for the address screen; onActivityResult uses them to tell a returned start
     * address from an end address, and judgeHasAddressSame receives them as its requestType.
     */
    public static final int     CODE_START   = 0x7EA;
    public static final int     CODE_END     = 0x7EB;
    private             TextView tv_name;
    private             TextView tv_save; //保存按钮
    private             ImageView        image_back; //标题返回键
    private             LinearLayout     ll_start_time; //点击选择上班时间按钮
    private             TextView         tv_start_time; //上班时间，显示用
    private             LinearLayout     ll_start_address;//选择出发地按钮
    private             TextView         tv_start_address; //出发地展示
    private             LinearLayout     ll_end_time; //点击选择下班时间按钮
    private             TextView         tv_end_time; //下班时间，显示用
    private             LinearLayout     ll_end_address;//选择目的地按钮
    private             TextView         tv_end_address; //目的地

    /**
     * Static so that the static judgeHasAddressSame can compare a new address with them; null
     * means not chosen. They are set by onActivityResult or by the saved-line query, and read when
     * saving.
     */
    private static AddressInfo onInfoStart; //出发地
    private static AddressInfo onInfoEnd; //目的地
    /**
     * Chosen attendance entries, null until picked or restored; their attendanceTime is displayed,
     * and they are handed to the popup as the current selection and to the submit JSON.
     */
    private CompanyWorkTimeBean.DataBean.OnDutyListBean startTimeBean; //上班考勤信息
    private CompanyWorkTimeBean.DataBean.OffDutyListBean endTimeBean; //下班考勤信息
    /**
     * Rebuilt on every successful time query, so each popup reflects the latest server list.
     */
    private SelectListDataPop selectListDataPop;

    /**
     * Replaced in onCreate by the launch Intent extras; getStringExtra yields null if an extra is
     * absent. The id is sent with every request on this screen.
     */
    private String enterpriseId = ""; //当前认证企业id
    private String enterpriseName = ""; //当前认证企业名

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        StatusBarUtil.setTransparent( this );
        StatusBarUtil.setLightMode( this );
        setContentView( R.layout.activity_submit_line );

        // Needed because the fields are static and would otherwise still hold addresses chosen on
        // an earlier instance of this screen.
        onInfoStart = null; //每个界面重新启动，将出发用户坐标信息和目的地信息重置
        onInfoEnd = null;
        enterpriseId = getIntent().getStringExtra( "enterpriseId" );
        enterpriseName = getIntent().getStringExtra( "enterpriseName" );

        tv_name = findViewById( R.id.tv_name );
        tv_name.setText( enterpriseName );
        tv_save = findViewById( R.id.tv_save );
        image_back = findViewById( R.id.image_back );
        ll_start_time = findViewById( R.id.ll_start_time );
        tv_start_time = findViewById( R.id.tv_start_time );
        ll_start_address = findViewById( R.id.ll_start_address );
        tv_start_address = findViewById( R.id.tv_start_address );
        ll_end_time = findViewById( R.id.ll_end_time );
        tv_end_time = findViewById( R.id.tv_end_time );
        ll_end_address = findViewById( R.id.ll_end_address );
        tv_end_address = findViewById( R.id.tv_end_address );
        // Listeners are wired before the saved-line query starts; that query fills the same fields
        // asynchronously, so a value picked before its response arrives can be replaced by the
        // saved one.
        initClick();

        //查询行程信息
        queryLineInfo();
    }

    private void initClick() {

        // Every control uses DoubleClickListener, whose clickListener callback carries the action.
        image_back.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        } );

        ll_start_time.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                selectTime( true ); //选择上班时间
            }
        } );

        ll_end_time.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                selectTime( false ); //选择下班时间
            }
        } );

        ll_start_address.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                selectAddress( true );  //选择出发地
            }
        } );

        ll_end_address.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                selectAddress( false ); //选择目的地
            }
        } );

        // Submission is allowed only when each half (time plus place) is either complete or
        // entirely empty. A half with only one of its two values gets a prompt for the missing
        // one.
        tv_save.setOnClickListener( new DoubleClickListener() {
            @Override
            public void clickListener() {
                //保存
                boolean startTime = false; //上班时间和出发地都已填写
                boolean startIs = false;   //上班时间或出发地至少填写了一项

                boolean endTime = false;   //下班时间和目的地都已填写
                boolean endIs = false;     //下班时间或目的地至少填写了一项

                //第一步，判断出发和目的信息是否填写完整、是否填写了部分
                if(startTimeBean!=null && onInfoStart!=null){
                    startTime = true;
                }
                if(startTimeBean!=null || onInfoStart!=null){
                    startIs = true;
                }
                if(endTimeBean!=null && onInfoEnd!=null){
                    endTime = true;
                }
                if(endTimeBean!=null || onInfoEnd!=null){
                    endIs = true;
                }

                //第二步，两组都完整，或一组完整而另一组完全未填写，则提交
                if( (startTime && endTime) || (startTime && (!endTime) && (!endIs)) || (endTime && (!startTime) && (!startIs)) ){
                    submitLineInfo();
                }else{
                    // Only the first incomplete half is reported; a partial end half is prompted
                    // for only after the start half is complete or cleared.
                    if((!startTime) && startIs){
                        //出发信息只填写了一部分
                        if(startTimeBean==null){
                            ToastUtils.show("请选择上班考勤时间");
                        }else if(onInfoStart==null){
                            ToastUtils.show("请选择出发地");
                        }
                    }else if((!endTime) && endIs){
                        //目的信息只填写了一部分
                        if(endTimeBean==null){
                            ToastUtils.show("请选择下班考勤时间");
                        }else if(onInfoEnd==null){
                            ToastUtils.show("请选择目的地");
                        }
                    }else{
                        // By the flags above, this branch is reached only when nothing at all has
                        // been chosen, so the on-duty prompt is shown and the method returns.
                        if(startTimeBean==null ) {
                            ToastUtils.show("请选择上班考勤时间");
                            return;
                        }
                        if(onInfoStart==null){
                            ToastUtils.show("请选择出发地");
                            return;
                        }
                        if(endTimeBean==null){
                            ToastUtils.show("请选择下班考勤时间");
                            return;
                        }
                        if(onInfoEnd==null){
                            ToastUtils.show("请选择目的地");
                            return;
                        }
                        submitLineInfo();
                    }
                }
            }
        } );

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results without data or without an "address" extra leave the current addresses
        // untouched.
        if (null != data) {
            //解析返回的地址数据
            AddressInfo bean = ( AddressInfo ) data.getSerializableExtra( "address" );
            if (null != bean) {
                Log.e( "测试数据返回: ", "cityName=" + bean.cityName );
                Log.e( "测试数据返回: ", "cityCode=" + bean.cityCode );
            } else {
                return;
            }

            // Request codes other than the two defined here fall through, leaving both addresses
            // unchanged.
            switch ( requestCode ) {
                case CODE_START:
                    //出发地数据
                    onInfoStart = bean;
                    tv_start_address.setText( onInfoStart.mainAddress );
                    break;
                case CODE_END:
                    //目的地数据
                    onInfoEnd = bean;
                    tv_end_address.setText( onInfoEnd.mainAddress );
                    break;
            }
        }
    }

    /**
     * @param isStart true:选择上班时间点，false:选择下班时间点
     */
    private void selectTime( boolean isStart ) {

        // Fetches the enterprise's attendance times for one side, sending attendanceType 0 or 1 by
        // isStart. The tag ties the request to this activity under OkGo's tag-based cancellation.
        // Each headers call adds one header built from getHeader with true and false for the same
        // index, for indexes 0 to 2.
        OkGo.< CompanyWorkTimeBean >get( HttpAddress.QUERY_COMPANY_WORK_TIME )
                .tag( this )
                .params( "enterpriseId", enterpriseId )
                .params( "attendanceType", isStart ? 0 : 1 ) //0-上班 1-下班
                .headers( HttpContext.getHeader( true, 0 ), HttpContext.getHeader( false, 0 ) )
                .headers( HttpContext.getHeader( true, 1 ), HttpContext.getHeader( false, 1 ) )
                .headers( HttpContext.getHeader( true, 2 ), HttpContext.getHeader( false, 2 ) )
                .execute( new DialogCallback< CompanyWorkTimeBean >( this ) {
                    @Override
                    public void onSuccess( Response< CompanyWorkTimeBean > response ) {

                        // Success requires a body whose code is the string "0"; any other case
                        // falls to the message branch below.
                        if (null != response && null != response.body() && response.body().code.equals( "0" )) {
                            //正常数据

                            if (isStart) {
                                // An empty or missing list for the requested side shows a toast
                                // and never opens the picker.
                                if (null == response.body().data.onDutyList || response.body().data.onDutyList.size() == 0) {
                                    ToastUtils.show( "暂无可选择的上班考勤时间" );
                                    return;
                                }
                            } else {
                                if (null == response.body().data.offDutyList || response.body().data.offDutyList.size() == 0) {
                                    ToastUtils.show( "暂无可选择的下班考勤时间" );
                                    return;
                                }
                            }

                            selectListDataPop = new SelectListDataPop();
                            // The popup receives the full data plus both current selections.
                            // Whichever callback fires replaces only that side's bean and its
                            // label, leaving the other side as it was.
                            selectListDataPop.showPop( isStart, response.body().data, new SelectListDataPop.ClickBack() {
                                @Override
                                public void selectStartTime( CompanyWorkTimeBean.DataBean.OnDutyListBean selectTime ) {
                                    startTimeBean = selectTime;
                                    tv_start_time.setText( startTimeBean.attendanceTime );
                                }

                                @Override
                                public void selectEndTime( CompanyWorkTimeBean.DataBean.OffDutyListBean selectTime ) {
                                    endTimeBean = selectTime;
                                    tv_end_time.setText( endTimeBean.attendanceTime );
                                }
                            }, startTimeBean, endTimeBean );
                            selectListDataPop.show( getSupportFragmentManager(), "selecttime" );
                        } else {
                            // A non-empty server message is shown as is; a null body or an empty
                            // message falls back to the generic data-error toast.
                            if ( null != response.body() && !response.body().message.equals( "" )) {
                                ToastUtils.show( response.body().message );
                            } else {
                                ToastUtils.show( "数据异常" );
                            }
                        }
                    }

                    @Override
                    public void onError( Response< CompanyWorkTimeBean > response ) {
                        // Transport failures only show a retry toast; no state on the screen
                        // changes.
                        ToastUtils.show( "网络异常，请重试" );
                    }
                } );
    }

    /**
     * 查询历史刷新行程详细数据
     */
    private void queryLineInfo() {
        // Loads the user's saved line for this enterprise to prefill the form. Each of the four
        // values is restored only when its string is non-empty per Apputils.isEmpty. So a saved
        // line holding only the start half fills only that half, and the save rules then treat the
        // other half as empty.
        OkGo.< QueryCompanyLineInfoBean >get( HttpAddress.QUERY_USER_LINE_INFO )
                .tag( this )
                .params( "enterpriseId", enterpriseId )
                .headers( HttpContext.getHeader( true, 0 ), HttpContext.getHeader( false, 0 ) )
                .headers( HttpContext.getHeader( true, 1 ), HttpContext.getHeader( false, 1 ) )
                .headers( HttpContext.getHeader( true, 2 ), HttpContext.getHeader( false, 2 ) )
                .execute( new DialogCallback< QueryCompanyLineInfoBean >( this ) {
                    @Override
                    public void onSuccess( Response< QueryCompanyLineInfoBean > response ) {


                        if (null != response && null != response.body() && response.body().code.equals( "0" )) {
                            //正常数据

                            QueryCompanyLineInfoBean.DataBean data = response.body().data;
                            // With no data the fields keep the null values set in onCreate, so the
                            // form starts blank.
                            if(null==data){
                                return;
                            }

                            //出发地
                            if (!Apputils.isEmpty(data.startAddress)) {
                                // Only latitude, longitude and mainAddress are restored; the other
                                // AddressInfo fields keep their defaults.
                                onInfoStart = new AddressInfo();
                                onInfoStart.latitude = data.startLat;
                                onInfoStart.longitude = data.startLng;
                                onInfoStart.mainAddress = data.startAddress;
                                tv_start_address.setText( onInfoStart.mainAddress );
                            }
                            //目的地点
                            if (!Apputils.isEmpty(data.endAddress)) {
                                onInfoEnd = new AddressInfo();
                                onInfoEnd.latitude = data.endLat;
                                onInfoEnd.longitude = data.endLng;
                                onInfoEnd.mainAddress = data.endAddress;
                                tv_end_address.setText( onInfoEnd.mainAddress );
                            }

                            //上班时间
                            if (!Apputils.isEmpty(data.onDutyTime)) {
                                // The restored bean carries only attendanceTime and id; its other
                                // fields keep their defaults.
                                startTimeBean = new CompanyWorkTimeBean.DataBean.OnDutyListBean();
                                startTimeBean.attendanceTime = data.onDutyTime;
                                startTimeBean.id = data.onDutyAttendId;
                                tv_start_time.setText( startTimeBean.attendanceTime );
                            }

                            //下班时间
                            if (!Apputils.isEmpty(data.offDutyTime)) {
                                endTimeBean = new CompanyWorkTimeBean.DataBean.OffDutyListBean();
                                endTimeBean.attendanceTime = data.offDutyTime;
                                endTimeBean.id = data.offDutyAttendId;
                                tv_end_time.setText( endTimeBean.attendanceTime );
                            }

                        } else {
                            if ( null != response.body() && !response.body().message.equals( "" )) {
                                ToastUtils.show( response.body().message );
                            } else {
                                ToastUtils.show( "数据异常" );
                            }
                        }
                    }

                    @Override
                    public void onError( Response< QueryCompanyLineInfoBean > response ) {
                        ToastUtils.show( "网络异常，请重试" );
                    }
                } );
    }

    /**
     * 上传行程信息至服务器
     */
    private void submitLineInfo() {
        // Posts all four values and the enterprise id as JSON built by
        // UpUserLineInfoBean.getApiJson. One half may be null here, because save accepts a wholly
        // empty half.
        OkGo.< UpUserLineInfoBean >post( HttpAddress.SUBMIT_USER_LINE_INFO )
                .tag( this )
                .upJson( UpUserLineInfoBean.getApiJson( startTimeBean, endTimeBean, onInfoStart, onInfoEnd, enterpriseId ) )
                .headers( HttpContext.getHeader( true, 0 ), HttpContext.getHeader( false, 0 ) )
                .headers( HttpContext.getHeader( true, 1 ), HttpContext.getHeader( false, 1 ) )
                .headers( HttpContext.getHeader( true, 2 ), HttpContext.getHeader( false, 2 ) )
                .execute( new DialogCallback< UpUserLineInfoBean >( this ) {
                    @Override
                    public void onSuccess( Response< UpUserLineInfoBean > response ) {


                        // On code "0" a success toast is shown and the screen closes; any other
                        // answer keeps the screen open with the entered values so the user can
                        // retry.
                        if (null != response && null != response.body() && response.body().code.equals( "0" )) {
                            //正常数据
                            OkImgSuccessToast.build( SubmitLineActivity.this ).showTrueIconTipsToast( "行程上报成功" );
                            finish(); //关闭当前页面
                        } else {
                            if ( null != response.body() && !response.body().message.equals( "" )) {
                                ToastUtils.show( response.body().message );
                            } else {
                                ToastUtils.show( "数据异常" );
                            }
                        }
                    }

                    @Override
                    public void onError( Response< UpUserLineInfoBean > response ) {
                        ToastUtils.show( "网络异常，请重试" );
                    }
                } );
    }






    /**
     * 启动地址数据选择界面，出发地，目的地
     * @param start true:出发地，false:目的地
     */
    private void selectAddress( boolean start ) {
        // Both coarse and fine location are requested together; the address screen opens only when
        // every requested permission is granted.
        String[] permissions = new String[]
                {
                        Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION
                };

        // The request is issued first and the explanation popup is shown right after it, below.
        // Both callbacks dismiss that popup before acting.
        XXPermissions.with( this ).permission( permissions ).request( new OnPermissionCallback() {
            @Override
            public void onGranted( List< String > permissions, boolean allGranted ) {

                //销毁权限弹窗辅助界面
                Apputils.dissMissPermissTipPop();

                // In onGranted, allGranted false means only part of the set was granted, which
                // still blocks address selection.
                if (allGranted) {
                    if (start) {
                        // The request code passed here is what onActivityResult switches on to
                        // store the result as start or end.
                        QueryAddressActivity.startFromThisActivity( SubmitLineActivity.this, "上班上车点", true, CODE_START, true );
                    } else {
                        QueryAddressActivity.startFromThisActivity( SubmitLineActivity.this, "下班下车点", true, CODE_END, true );
                    }
                } else {
                    ToastUtils.show( "您拒绝了应用权限，该功能暂时无法使用~" );
                }

            }

            @Override
            public void onDenied( List< String > permissions, boolean never ) {

                //销毁权限弹窗辅助界面
                Apputils.dissMissPermissTipPop();

                // When a permission is permanently denied, the system dialog can no longer ask, so
                // the user is sent to the app's permission settings page instead.
                if (never) {
                    ToastUtils.show( "被永久拒绝授权，请手动授予权限~" );
                    XXPermissions.startPermissionActivity( SubmitLineActivity.this, permissions );
                } else {
                    ToastUtils.show( "获取权限失败" );
                }
            }
        } );

        //显示权限辅助说明界面
        Apputils.permissApplyToast( this, "地址选择功能需要定位权限来获取当前位置",
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION );
    }


    /**
     * 判断当前填入的出发地或目的地信息是否与已经存在的出发地或目的地相同
     * @param new_add 新填入的地址信息
     * @param requestType 添加出发地还是目的地的请求码，出发地CODE_START; 目的地CODE_END
     * @return null 代表两个地址不相同，否则返回相同的提示，用于toast
     */
    public static String judgeHasAddressSame(AddressInfo new_add, int requestType){
        // Returns a toast message when the new address would equal the opposite end already
        // chosen, otherwise null. Both sides labelled with the literal current-location label
        // count as equal by label alone. Example: requestType CODE_END with mainAddress equal to
        // that label, while onInfoStart has the same label, returns the destination message. Any
        // other requestType value skips every check and returns null.
        Log.e("测试地址: ", "当前填入地址lo="+new_add.longitude);
        Log.e("测试地址: ","当前填入地址requestCode="+requestType);

        //先判断两边是否都为“我的位置”
        if(null!=new_add && new_add.mainAddress.equals( "我的位置" )){
            if(requestType == CODE_START && null!=onInfoEnd && null!=onInfoEnd.mainAddress && onInfoEnd.mainAddress.equals("我的位置")){
                return "您选择的出发地与目的地相同，请重新选择";
            }
            if(requestType == CODE_END && null!=onInfoStart && null!=onInfoStart.mainAddress && onInfoStart.mainAddress.equals("我的位置")){
                return "您选择的目的地与出发地相同，请重新选择";
            }
        }

        //如果是出发地，则要判断和目的地是否是一个
        if ( requestType == CODE_START && CharaterEnterpriseSumbitBean.judgeTwoAddressIsSame(new_add, onInfoEnd)) {
            return "您选择的出发地与目的地相同，请重新选择";
        }

        //判断是否是目的地
        if ( requestType == CODE_END && CharaterEnterpriseSumbitBean.judgeTwoAddressIsSame(new_add, onInfoStart)) {
            return "您选择的目的地与出发地相同，请重新选择";
        }
        // Null signals no conflict, and callers read it as permission to accept the address.
        return null;
    }
}
