package com.galnero.network;

public interface HttpAddress {
    boolean IS_DEV = false;
    String HOST_BASE = IS_DEV ? "devbus.example" : "busapp.example";
    String HOST_URL = IS_DEV ? "http://api." + HOST_BASE : "http://rel.api." + HOST_BASE;
    String SOCKET_IP = IS_DEV ? "socket." + HOST_BASE : "socket." + HOST_BASE;
    int SOCKET_PORT = IS_DEV ? 8584 : 8585;

    String WECHAT_HOST_URL = "http://jump." + HOST_BASE;
    String URL_PROMOTERS= WECHAT_HOST_URL+ "/jump?page=share-gift&share=1";
    String URL_REQUEST_START_ENTERPRISE_BUS= WECHAT_HOST_URL+ "/jump?page=company-custom";
    String URL_COMPANY_SEARCH= WECHAT_HOST_URL+ "/jump?page=company-search";
    String URL_COMPANY_PAYMENT= WECHAT_HOST_URL+ "/jump?page=company-payment-agreement";
    //        关于的链接
    String URL_ABOUT = WECHAT_HOST_URL + "/jump?page=about";

    String COOKIE = "ddb_app_general";

    //  获取对应类型的广告
    String URL_GET_AD_LIST = HOST_URL + "/app/get_ad";

    //  获取app公共数据
    String URL_GET_COMMON_DATA = HOST_URL + "/app/get_common_data";

    //  发送认证消息
    String URL_AUTH_MSG = HOST_URL + "/authentication/send_auth_msg";

    //  画线接口
    String URL_GET_LINE_PATH = HOST_URL + "/line/get_line_route";

    //  获取线路行程
    String URL_GET_LINE_TRIP = HOST_URL + "/line/get_line_trip";

    //  获取线路
    String URL_REAL_LINES = HOST_URL + "/line/get_real_lines";

    //  首页站点信息
    String URL_GET_NEAR_SITE_LIST = HOST_URL + "/line/get_site_list";

    //  线路基本信息
    String URL_REAL_LINE_BASE = HOST_URL + "/line/real_line_baseinfo";
    //  线路班次列表
    String URL_REAL_LINE_SCHEDULE_LIST = HOST_URL + "/line/real_line_schedule_list";

    //  线路详情
    String REAL_LINE_DETAIL = HOST_URL + "/line/real_line_detail";

    //  企业线路信息
    String URL_GET_COMPANY_LINES_INFO = HOST_URL + "/line/get_company_lines_info";

    //  获取进出城专车的地点
    String URL_AREA_LIST = HOST_URL + "/intercity/get_search_condition";

    //  首页获取推荐线路
    String URL_GET_LINE_RECOMMEND = HOST_URL + "/home/get_line_recommend";

    //  首页获取活动流
    String URL_GET_ACTIVITY_FLOW = HOST_URL + "/home/get_activity_flow";

    //  热门城市

    String URL_HOT_CITY_LIST = HOST_URL + "/app/hot_city_list";

    //  校验是否为成员
    String URL_MENBER_VERIFY = HOST_URL + "/authentication/auth_verify";

    //  退出登录
    String URL_LOGOUT = HOST_URL + "/authentication/logout";

    //  获取成员信息
    String URL_GET_MEMBER_INFO = HOST_URL + "/member/get_member_info";

    //  设置成员信息
    String URL_SET_MEMBER_INFO = HOST_URL + "/member/set_member_info";

    //  获取分享链接
    String URL_GET_SHARE = HOST_URL + "/share/get_share_url";

    //  添加乘客
    String URL_ADD_PASSENGER = HOST_URL + "/member/add_passenger";

    //  修改乘客
    String URL_EDIT_PASSENGER = HOST_URL + "/member/edit_passenger";

    //  获取成员未完成订单
    String URL_GET_UNPAY_ORDERS = HOST_URL + "/order/get_unpay_orders";

    //  获取成员订单
    String URL_GET_MEMBER_ORDERS = HOST_URL + "/order/get_member_orders";

    //  获取成员消息列表
    String URL_GET_MEMBER_MESSAGE_LIST = HOST_URL + "/member/get_member_message_list";

    //   提交订单获取支付token
    String URL_GET_LINE_PAY_TOKEN = HOST_URL + "/order/submit_order";

    //   继续支付获取token
    String URL_GET_LINE_CONTINUE_PAY_TOKEN = HOST_URL + "/order/pay_order";

    //  取消订单
    String URL_CANCEL_ORDER = HOST_URL + "/order/cancel_order";

    //   获取支付方式
    String URL_GET_PAY_TPYE = HOST_URL + "/order/get_pay_type";

    //   订单详情 url+order_id
    String URL_ORDER_DETAIL = HOST_URL + "/order/order_detail";

    //  确认支付
    String URL_CONFIRM_PAY = HOST_URL + "/order/pay_confirm";

    //  获取推荐优惠券
    String URL_GET_RECOMMEND_COUPON = HOST_URL + "/coupon/get_recommend_coupon";

    //  领取优惠券
    String URL_ADD_COUPON = HOST_URL + "/coupon/claim_coupon";

    //  获取成员优惠券
    String URL_GET_COUPON_LIST = HOST_URL + "/coupon/get_member_coupons";

    //  获取退票金额
    String URL_GET_REFUND_AMOUNT = HOST_URL + "/refund/get_refund_amount";
    //  提交退款申请单
    String URL_SUBMIT_REFUND_ORDER = HOST_URL + "/refund/submit_refund_order";
    //  退款申请记录
    String URL_GET_REFUND_LIST = HOST_URL + "/refund/get_refund_list";
    //  获取已收藏的线路
    String GET_COLLECTION_REAL_LINES = HOST_URL + "/line/get_collection_real_lines";
    //  删除收藏的线路
    String DEL_COLLECTION_REAL_LINES = HOST_URL + "/line/del_collection_real_lines";
    //  获取有效优惠券
    String URL_GET_VALID_COUPON_LIST = HOST_URL + "/coupon/get_valid_coupons";
    //  获取个人中心已过期优惠券列表
    String URL_GET_COUPON_UNVALID_LIST = HOST_URL + "/coupon/get_member_unvalid_coupons";
    //  获取成员线路
    String URL_GET_MY_VALID_LINE_LIST = HOST_URL + "/member/get_current_valid_lines";
    //  上传头像
    String UPLOAD_LOGO = HOST_URL + "/member/upload_logo";
    //  首次使用引导
    String URL_MEMBER_USER_GUIDE = HOST_URL + "/member/get_user_guide";

    //添加收藏
    String ADD_COLLECTION_REAL_LINES = HOST_URL + "/line/add_collection_real_lines";
    //按订单获取评价列表
    String GET_LIST_BY_ODER_ID = HOST_URL + "/comment/get_list_by_oder_id";
    //评价
    String COMMENT = HOST_URL + "/comment/index";
    //获取收藏数量
    String GET_COLLECTION_NUM = HOST_URL + "/line/get_collection_num";
    //优惠券使用流水
    String URL_MEMBER_MY_COUPON_INCOME_FLOW = HOST_URL + "/member/my_coupon_income_flow";
    //待评价列表
    String GET_WAIT_COMMON_LIST = HOST_URL + "/member/get_wait_common_list";
    //待评价数量
    String GET_WAIT_COMMON_LIST_COUNT = HOST_URL + "/member/get_wait_common_list_count";
    //评价标签列表
    String TAGS_LIST = HOST_URL + "/comment/tags_list";
    //意见反馈
    String FEEDBACK_INDEX = HOST_URL + "/feedback/index";
    //获取意见反馈类型
    String FEEDBACK_TYPE = HOST_URL + "/feedback/type";
    //反馈历史
    String FEEDBACK_LIST = HOST_URL + "/feedback/get_list";

    //获取包车车型
    String GET_CAR_TYPE_LIST = HOST_URL + "/chartered/get_car_type_list";

    //获取包车城市
    String GET_CITY_CONFIG = HOST_URL + "/chartered/get_city_config";

    //获取包车支付方式
    String GET_PAY_TYPE = HOST_URL + "/chartered/get_pay_type";


    //包车下单
    String SUBMIT_CHARTERED_ORDER = HOST_URL + "/chartered/submit_order";

    //检查企业包车
    String CHECK_COMPANY_CHARTERED = HOST_URL + "/chartered/check_company_chartered";

    //    包车订单支付
    String CHARTERED_PAY_ORDER = HOST_URL + "/chartered/pay_order";

    //包车客户订单详情
    String GET_ORDER_DETAIL = HOST_URL + "/chartered/get_order_detail";

    //包车订单列表
    String MEMBER_ORDER_LIST = HOST_URL + "/chartered/member_order_list";

    //包车客户支付完成确认支付
    String CHARTERED_PAY_CONFIRM = "http://api.busapp.example/chartered/pay_confirm";

    //包车客户取消订单
    String CANCEL_ORDER = HOST_URL + "/chartered/cancel_order";

    //    获取企业支付配置信息
    String GET_COMPANY_INFO = HOST_URL + "/company_pay/get_company_info";

    String GET_COMPANY_INFO_BY_USER_ID = HOST_URL + "/chartered/get_company_info_by_user_id";


    //================h5==============================================

    String BUY_TICKET_GUIDE = "http://h5.app.busapp.example/page/buy-ticket-guide.html";
    String ACCOUNT_DETAIL = "http://h5.app.busapp.example/page/account-detail.html";
    String CHECK_TICKET = "http://h5.app.busapp.example/page/check-ticket.html";
    String SCHEDULED_BUS = "http://h5.app.busapp.example/page/scheduled-bus.html";
    String AGREEMENT="http://wx.busapp.example/webapp/agreement.html";
    String SET_INQUIRY_ORDER = "http://api.busapp.example/chartered/set_inquiry_order";
}
