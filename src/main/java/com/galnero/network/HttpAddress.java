/*
 * Holds the server addresses used for HTTP, socket and H5 page requests, as string fields built
 * from a few bases: HOST_URL for the older API, HOST_BASE_NEW and HOST_BASE_CHARTERED_BUS for the
 * newer ones, plus the jump, config, upload, socket and H5 hosts. Each base passes through
 * BaseUrlSet, which reads the passenger.server system property once. When that property is set,
 * every base becomes that one server plus a service prefix; otherwise the written host is kept.
 * Endpoint fields only append a path to a base, and those ending in a slash expect the caller to
 * append an id and sometimes a further suffix.
 */
package com.galnero.network;

/**
 * Interface fields are implicitly public static final. The ones computed through BaseUrlSet are
 * set in declaration order when the interface is first initialized, so a base must be declared
 * above any field that uses it.
 */
public interface HttpAddress {
    /**
     * A constant expression, so unlike the hosts it is copied into each class that reads it, as
     * are SOCKET_PORT and COOKIE; changing it needs those classes recompiled.
     */
    boolean IS_DEV = false;
    // Hosts come from BaseUrlSet.host, not constant expressions, so that the passenger.server setting
    // reaches every class that uses them (javac would copy constants into their callers).
    String HOST_BASE = BaseUrlSet.serverHost(IS_DEV ? "devbus.example" : "busapp.example");
    String HOST_URL = BaseUrlSet.host(IS_DEV ? "http://api." + HOST_BASE : "http://rel.api." + HOST_BASE, "/api");
    /**
     * Host name only, with no scheme or port; SOCKET_BASE_URL joins it with SOCKET_PORT into a
     * URL.
     */
    String SOCKET_IP = IS_DEV ? "socket." + HOST_BASE : "socket." + HOST_BASE;
    int SOCKET_PORT = IS_DEV ? 8584 : 8585;

    String WECHAT_HOST_URL = BaseUrlSet.host("http://jump." + HOST_BASE, "/jump");
    /**
     * The fields below append /jump again with a page query, so under the setting this one is S +
     * /jump/jump?page=share-gift&share=1.
     */
    String URL_PROMOTERS= WECHAT_HOST_URL+ "/jump?page=share-gift&share=1";
    String URL_REQUEST_START_ENTERPRISE_BUS= WECHAT_HOST_URL+ "/jump?page=company-custom";
    String URL_COMPANY_SEARCH= WECHAT_HOST_URL+ "/jump?page=company-search";
    String URL_COMPANY_PAYMENT= WECHAT_HOST_URL+ "/jump?page=company-payment-agreement";
    //        关于的链接
    String URL_ABOUT = WECHAT_HOST_URL + "/jump?page=about";

    /**
     * A plain name rather than a URL, so passenger.server has no effect on it.
     */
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
    String URL_CANCEL_ORDER = HOST_URL + "/order/cancel_order/";

    //   获取支付方式
    String URL_GET_PAY_TPYE = HOST_URL + "/order/get_pay_type";

    //   订单详情 url+order_id
    String URL_ORDER_DETAIL = HOST_URL + "/order/order_detail/";

    //  确认支付
    String URL_CONFIRM_PAY = HOST_URL + "/order/pay_confirm";

    //  获取推荐优惠券
    String URL_GET_RECOMMEND_COUPON = HOST_URL + "/coupon/get_recommend_coupon";

    //  领取优惠券
    String URL_ADD_COUPON = HOST_URL + "/coupon/claim_coupon";

    //  获取成员优惠券
    String URL_GET_COUPON_LIST = HOST_URL + "/coupon/get_member_coupons";

    //  获取退票金额
    String URL_GET_REFUND_AMOUNT = HOST_URL + "/refund/get_refund_amount/";
    //  提交退款申请单
    String URL_SUBMIT_REFUND_ORDER = HOST_URL + "/refund/submit_refund_order/";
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
    String CHARTERED_PAY_CONFIRM = BaseUrlSet.host("http://api.busapp.example", "/api") + "/chartered/pay_confirm";

    //包车客户取消订单
    String CANCEL_ORDER = HOST_URL + "/chartered/cancel_order";

    //    获取企业支付配置信息
    String GET_COMPANY_INFO = HOST_URL + "/company_pay/get_company_info";

    /**
     * Like the fields above it hangs off HOST_URL, so both IS_DEV and the setting move it.
     */
    String GET_COMPANY_INFO_BY_USER_ID = HOST_URL + "/chartered/get_company_info_by_user_id";


    //================h5==============================================

    String BUY_TICKET_GUIDE = BaseUrlSet.getBaseUrl_H5() + "/page/buy-ticket-guide.html";
    /**
     * getBaseUrl_H5 is called once per field here, while the interface initializes, and each page
     * keeps the address it got then.
     */
    String ACCOUNT_DETAIL = BaseUrlSet.getBaseUrl_H5() + "/page/account-detail.html";
    String CHECK_TICKET = BaseUrlSet.getBaseUrl_H5() + "/page/check-ticket.html";
    String SCHEDULED_BUS = BaseUrlSet.getBaseUrl_H5() + "/page/scheduled-bus.html";
    /**
     * Unlike most fields, AGREEMENT and the next field start from written hosts that are not built
     * from HOST_BASE, so IS_DEV does not move them. Only passenger.server does, giving S +
     * /wx/webapp/agreement.html.
     */
    String AGREEMENT=BaseUrlSet.host("http://wx.busapp.example", "/wx") + "/webapp/agreement.html";
    /**
     * Uses the /api prefix like HOST_URL, so under the setting it lands beside the HOST_URL
     * endpoints, at S + /api/chartered/set_inquiry_order.
     */
    String SET_INQUIRY_ORDER = BaseUrlSet.host("http://api.busapp.example", "/api") + "/chartered/set_inquiry_order";

    //================new api==========================================

    String HOST_BASE_NEW = BaseUrlSet.host("http://new.api." + HOST_BASE, "/new");
    String HOST_BASE_CHARTERED_BUS = BaseUrlSet.host("http://charter.api." + HOST_BASE, "/charter");
    /**
     * A full endpoint rather than a base: under the setting it is S + /cfg/net-address.
     */
    String NET_ADDRESS_API = BaseUrlSet.host("http://cfg." + HOST_BASE, "/cfg") + "/net-address";
    /**
     * Also a full endpoint; its /upload prefix keeps it apart from HOST_URL's /api on the single
     * server.
     */
    String APP_UPLOAD = BaseUrlSet.host("http://upload." + HOST_BASE, "/upload") + "/app/upload";
    String SOCKET_BASE_URL = BaseUrlSet.host("http://" + SOCKET_IP + ":" + SOCKET_PORT, "");

    //  app
    String CHECK_UPDATE = HOST_BASE_NEW + "/app/check-update";
    String ACTIVITY_SHIFT_PRICE = HOST_BASE_NEW + "/activity/shift-price";
    String COMPANY_DROP_DATA = HOST_BASE_NEW + "/companies";

    //  member
    String GET_MEMBER_INFO = HOST_BASE_NEW + "/member/info";
    String GET_TRUE_PHONE = HOST_BASE_NEW + "/member/mobile";
    String LOGIN_OUT = HOST_BASE_NEW + "/member/logout";
    String DELECT_USER_CODE = HOST_BASE_NEW + "/member/account";
    String UPLOAD_FACE = HOST_BASE_NEW + "/member/face";
    //  POST binds a WeChat account, GET tells whether one is bound
    String THIRD_AUTH = HOST_BASE_NEW + "/member/third-auth";
    String HAS_WX_ANTU_RELATE = HOST_BASE_NEW + "/member/third-auth";
    //  GET the member's companies, POST joins one
    String GET_JOIN_COMPANY_DATA = HOST_BASE_NEW + "/member/enterprises";
    String JOIN_COMPANY_OKGO = HOST_BASE_NEW + "/member/enterprises";
    /**
     * Singular /member/enterprise, a different path from the plural /member/enterprises above.
     */
    String CHANGE_JOIN_COMPANY = HOST_BASE_NEW + "/member/enterprise";
    String LEAVE_COMPANY = HOST_BASE_NEW + "/member/enterprise/leave";

    //  messages
    String MSG_NUM = HOST_BASE_NEW + "/messages/count";
    String MSG_TYPE = HOST_BASE_NEW + "/messages/types";
    String MSG_KNOW = HOST_BASE_NEW + "/messages/read";
    /**
     * The bare /messages collection; the count, types and read paths above sit under it.
     */
    String NOTIFY_ITEM_LIST = HOST_BASE_NEW + "/messages";

    //  commute lines
    String COMMUTE_LINE_GEO = HOST_BASE_NEW + "/commute/lines/geo";
    String COMMUTE_LINE_CODE = HOST_BASE_NEW + "/commute/lines/code";
    String COMMUTE_LINE_ROUTE = HOST_BASE_NEW + "/commute/lines/route";
    String LINE_FOLLOW = HOST_BASE_NEW + "/commute/lines/followed";
    String OFTEN_BUY = HOST_BASE_NEW + "/commute/lines/often-bought";
    String COMMUTE_TICKET_DAILY = HOST_BASE_NEW + "/commute/tickets/daily";
    /**
     * /commutes at the top level of HOST_BASE_NEW, outside the /commute/... paths above.
     */
    String COMMUTES = HOST_BASE_NEW + "/commutes";

    //  commute orders; url + order number + "/prepare-payment"
    String ORDER_PRECHECK = HOST_BASE_NEW + "/commute/orders/precheck";
    String CAL_ORDER_MONEY = HOST_BASE_NEW + "/commute/orders/calculate";
    String COMMUTE_ORDER = HOST_BASE_NEW + "/commute/orders";
    /**
     * Not under /commute like the order fields above it; it ends in a slash so the order number
     * can be appended directly.
     */
    String PREPARE_PAYMENT = HOST_BASE_NEW + "/orders/";
    /**
     * This field and SCHEDUAL_ORDER_EVALUATE share the /orders prefix of PREPARE_PAYMENT but carry
     * no trailing slash.
     */
    String ORDER_REFUND = HOST_BASE_NEW + "/orders/refunds";
    String SCHEDUAL_ORDER_EVALUATE = HOST_BASE_NEW + "/orders/evaluate";
    String MY_COUPON_LIST = HOST_BASE_NEW + "/coupons";
    String MY_COUPON_LIST_CAN_USE = HOST_BASE_NEW + "/coupons/usable";

    //  tickets; url + sub order number, + "/validate" to sign
    String TICKET_TODAY = HOST_BASE_NEW + "/tickets/today";
    String WAIT_GET_BUS = HOST_BASE_NEW + "/tickets/waiting";
    String TICKET_CODE = HOST_BASE_NEW + "/tickets/";
    /**
     * Equal to TICKET_CODE, so changing either path alone would split the two requests.
     */
    String TICKET_CODE_SIGN = HOST_BASE_NEW + "/tickets/";

    //  custom lines; url + id to delete
    String SCHEDUAL_ADD_LIST = HOST_BASE_NEW + "/custom-lines";
    String SUBMIT_SCHEDUAL_ADD = HOST_BASE_NEW + "/custom-lines";
    /**
     * Has a trailing slash for the id; SUBMIT_SCHEDUAL_ADD above is the same path without it.
     */
    String SCHEDUAL_ADD_DELECT = HOST_BASE_NEW + "/custom-lines/";

    //  parks and enterprises; url + enterprise id
    String PARK = HOST_BASE_NEW + "/enterprises";
    /**
     * Singular /enterprise/ with a slash for the id, separate from the plural /enterprises list
     * held in PARK.
     */
    String GET_ENTERPRISE_DETAILS_INFO = HOST_BASE_NEW + "/enterprise/";
    String COMPANY_BUS_APPLY = HOST_BASE_NEW + "/enterprise/apply";
    String URL_PAY_INFO = HOST_BASE_NEW + "/enterprise/pay-records";
    String QUERY_COMPANY_WORK_TIME = HOST_BASE_NEW + "/enterprise/work-times";
    String QUERY_USER_LINE_INFO = HOST_BASE_NEW + "/enterprise/user-line";
    /**
     * The same string as QUERY_USER_LINE_INFO.
     */
    String SUBMIT_USER_LINE_INFO = HOST_BASE_NEW + "/enterprise/user-line";

    //  week cards; url + order id
    String WEEK_CAR_LIST = HOST_BASE_NEW + "/week-cards/orders";
    String SUBMIT_WEEK_CAR_BUY_ORDER = HOST_BASE_NEW + "/week-cards/orders";
    /**
     * WEED_CAR_ORDER_DETAOLS and PAY_WEEK_CAR_ORDER_NO_PAYED hold the same string;
     * CANCEL_WEEK_CAR_ORDER puts /cancel/ before the order id instead of after it.
     */
    String WEED_CAR_ORDER_DETAOLS = HOST_BASE_NEW + "/week-cards/orders/";
    String PAY_WEEK_CAR_ORDER_NO_PAYED = HOST_BASE_NEW + "/week-cards/orders/";
    String CANCEL_WEEK_CAR_ORDER = HOST_BASE_NEW + "/week-cards/orders/cancel/";
    String COUPON_ACTIVITY_INFO = HOST_BASE_NEW + "/week-cards/activity";

    //  invoices; url + record id + "/detail"
    String INVOICE_LIST = HOST_BASE_NEW + "/invoices";
    String SUBMIT_RECEIPT_INFO = HOST_BASE_NEW + "/invoices";
    /**
     * Ends in a slash so the record id can follow; INVOICE_LIST and SUBMIT_RECEIPT_INFO above are
     * the same path without it.
     */
    String INVOICE_DETAILS = HOST_BASE_NEW + "/invoices/";

    //  distributors; url + apply id (+ "/cancel", "/cancelUpdate"), url + distributor id + "/simple"
    String DISTRIBUTOR_CARD = HOST_BASE_NEW + "/distributor/card";
    String DISTRIBUTOR_INFO = HOST_BASE_NEW + "/distributor/info";
    String DISTRIBUTOR_APPLY = HOST_BASE_NEW + "/distributor/apply";
    /**
     * DISTRIBUTOR_CANCELAPPLY, DISTRIBUTOR_CANCELUPDATE and UNFREZEE_DIS are one string, so only
     * the suffix the caller appends tells their requests apart.
     */
    String DISTRIBUTOR_CANCELAPPLY = HOST_BASE_NEW + "/distributor/apply/";
    String DISTRIBUTOR_CANCELUPDATE = HOST_BASE_NEW + "/distributor/apply/";
    String UNFREZEE_DIS = HOST_BASE_NEW + "/distributor/apply/";
    String DISTRIBUTOR_UNFREEZE = HOST_BASE_NEW + "/distributor/unfreeze";
    String DISTRIBUTOR_OUT = HOST_BASE_NEW + "/distributor/out";
    String DISTRIBUTOR_REFERRER = HOST_BASE_NEW + "/distributor/";
    String DISTRIBUTOR_DISTRIBUTOR_AUTH = HOST_BASE_NEW + "/distributor/auth";
    String DISTRIBUTOR_REALNAMELIST = HOST_BASE_NEW + "/distributor/real-names";
    /**
     * The same string as DISTRIBUTOR_REALNAMELIST.
     */
    String DISTRIBUTOR_APPLYREALNAME = HOST_BASE_NEW + "/distributor/real-names";
    String DISTRIBUTOR_PERFSTATISTIC = HOST_BASE_NEW + "/distributor/perf-statistic";
    String DISTRIBUTOR_LOGMONTHPAGE = HOST_BASE_NEW + "/distributor/log/month-page";
    String DISTRIBUTOR_LOGMONTHSTATISTIC = HOST_BASE_NEW + "/distributor/log/month-statistic";
    String DISTRIBUTOR_WITHDRAWMONTHPAGE = HOST_BASE_NEW + "/distributor/withdraw/month-page";
    String WITHDRAWAL_APPLY = HOST_BASE_NEW + "/distributor/withdraw";

    //================charter==========================================

    //  lucky wheel records (prizes, lottery, rule: HOST_BASE_CHARTERED_BUS + "/lucky-wheel/...")
    String LUCK_PAN_RECORD = HOST_BASE_CHARTERED_BUS + "/lucky-wheel/records";
    //  url + shift id + "/device"
    String CHARTER_CAR_VIDEO = HOST_BASE_CHARTERED_BUS + "/shifts/";
    /**
     * Charter trips sit on HOST_BASE_CHARTERED_BUS, so under the setting this is S +
     * /charter/trips/running.
     */
    String CHARTER_TRIP_RUNNING = HOST_BASE_CHARTERED_BUS + "/trips/running";
    //  GET the bound distributor, PUT binds one
    String USER_BINDEDDISTRIBUTOR = HOST_BASE_CHARTERED_BUS + "/member/distributor";
    String CHARTER_USER_BINDDISTRIBUTOR = HOST_BASE_CHARTERED_BUS + "/member/distributor";
    //  contacts; url + contact id (+ "/default")
    String CHARTER_CONTACTS = HOST_BASE_CHARTERED_BUS + "/contacts";
    String CHARTER_CONTACT_ADD = HOST_BASE_CHARTERED_BUS + "/contacts";
    /**
     * Three names, for update, delete and default, share this /contacts/ string.
     */
    String CHARTER_CONTACT_UPDATE = HOST_BASE_CHARTERED_BUS + "/contacts/";
    String CHARTER_CONTACT_DELECT = HOST_BASE_CHARTERED_BUS + "/contacts/";
    String CONTACT_DEFAULT = HOST_BASE_CHARTERED_BUS + "/contacts/";
    //  charter companies; url + enterprise id, sign line id + "/quotation"
    String CHARTER_ORDER_ENTERPRISE_LIST = HOST_BASE_CHARTERED_BUS + "/enterprises";
    String CHARTER_ENTERPRISE_LIST_DETAIL = HOST_BASE_CHARTERED_BUS + "/enterprises/";
    String CHARATER_ENTERPRISE_COMMENT = HOST_BASE_CHARTERED_BUS + "/enterprises/comments";
    String CHARTER_SIGN_LINE_LIST = HOST_BASE_CHARTERED_BUS + "/sign-lines";
    String CHARTER_ORDER_SIGN_LINE_SELECT_CAR = HOST_BASE_CHARTERED_BUS + "/sign-lines/";
    String CHARTER_ORDER_BUSMODELS = HOST_BASE_CHARTERED_BUS + "/bus-models";
    //  charter orders; url + order id (+ "/cancel", "/cancel/init", "/channel")
    String CHARTER_ORDER = HOST_BASE_CHARTERED_BUS + "/orders";
    /**
     * CHARTER_ORDER and CHARTER_ORDER_LIST share one path, as do the five /orders/ fields below
     * that take an order id.
     */
    String CHARTER_ORDER_LIST = HOST_BASE_CHARTERED_BUS + "/orders";
    String CHARTER_ORDER_LIST_OLD = HOST_BASE_CHARTERED_BUS + "/orders/old";
    String CHARTER_ORDER_LIST_DETAIL = HOST_BASE_CHARTERED_BUS + "/orders/";
    String CHARTER_ORDER_LIST_DETAIL_OLD = HOST_BASE_CHARTERED_BUS + "/orders/old/";
    String FIX_CHARATER_ORDER = HOST_BASE_CHARTERED_BUS + "/orders/";
    String CHARTER_ORDER_DELECT = HOST_BASE_CHARTERED_BUS + "/orders/";
    String CHARTER_ORDER_CANCEL_REASON_GET = HOST_BASE_CHARTERED_BUS + "/orders/";
    String CHARTER_ORDER_PAYTYPES = HOST_BASE_CHARTERED_BUS + "/orders/";
    /**
     * /orders/pay/ puts the action before the id, unlike the /orders/ fields above, where any
     * suffix follows the id.
     */
    String CHARTER_ORDER_PAY = HOST_BASE_CHARTERED_BUS + "/orders/pay/";
    String CHARTER_ORDER_EVALUATE = HOST_BASE_CHARTERED_BUS + "/orders/evaluate/";
    String CHARATER_ORDER_TAB_NAME_LIST = HOST_BASE_CHARTERED_BUS + "/orders/tabs";
    String CHARTER_ORDEROFTEN_LINE = HOST_BASE_CHARTERED_BUS + "/orders/often-lines";
    String CHARTER_ORDER_NEAR = HOST_BASE_CHARTERED_BUS + "/orders/near";
    String CHARTER_ORDER_TODAY = HOST_BASE_CHARTERED_BUS + "/orders/today";
    String CHARTER_ORDER_HASFINALPAYMENT2PAY = HOST_BASE_CHARTERED_BUS + "/orders/final-payment";
    String CHARTER_ORDER_SERVICECHARGE = HOST_BASE_CHARTERED_BUS + "/orders/service-charge";
    //  after-sale (refund) orders; url + after-sale order id (+ "/cancel")
    String CHARTER_ORDER_AFTERSALEORDERS = HOST_BASE_CHARTERED_BUS + "/after-sale-orders";
    /**
     * The same string as CHARTER_ORDER_AFTERSALEORDERS.
     */
    String CHARTER_ORDER_APPLYREFUND = HOST_BASE_CHARTERED_BUS + "/after-sale-orders";
    String CHARTER_ORDER_ESTIMATEREFUND = HOST_BASE_CHARTERED_BUS + "/after-sale-orders/estimate";
    /**
     * This field and CHARTER_ORDER_AFTERSALEORDER are both /after-sale-orders/, the form that
     * takes an id.
     */
    String CHARTER_ORDER_AFTERSALEORDERS_DE = HOST_BASE_CHARTERED_BUS + "/after-sale-orders/";
    String CHARTER_ORDER_AFTERSALEORDER = HOST_BASE_CHARTERED_BUS + "/after-sale-orders/";

    //================h5 pages=========================================

    String FIRST = BaseUrlSet.getBaseUrl_H5() + "/page/privacy-policy.html";
    /**
     * Each page sits on the H5 host from getBaseUrl_H5; under the setting this one is S +
     * /h5/page/user-service.html.
     */
    String USER_SERVICE = BaseUrlSet.getBaseUrl_H5() + "/page/user-service.html";
    String MENU = BaseUrlSet.getBaseUrl_H5() + "/page/terms-of-use.html";
    String ABOUT_ME = BaseUrlSet.getBaseUrl_H5() + "/page/about.html";
    String SHUNBA_RULE_NOTIFY = BaseUrlSet.getBaseUrl_H5() + "/page/rule-notify.html";
    String REFUND_GUIDE = BaseUrlSet.getBaseUrl_H5() + "/page/refund-guide.html";
    String SCHEDUAL_ADD_RULE = BaseUrlSet.getBaseUrl_H5() + "/page/custom-line-rule.html";
    String CHARTERED_CAR_URL = BaseUrlSet.getBaseUrl_H5() + "/page/chartered-car.html";
    String DE_RULE = BaseUrlSet.getBaseUrl_H5() + "/page/distributor-rule.html";
    String TX_URL = BaseUrlSet.getBaseUrl_H5() + "/page/withdraw-rule.html";

    /**
     * Where the hosts come from. The system property passenger.server (e.g. http://127.0.0.1:34567), read
     * once when this is first used, points every base at that one server, each under its own path prefix;
     * without it the written hosts stay.
     */
    class BaseUrlSet {
        /**
         * Read once, when BaseUrlSet is initialized, which happens as HttpAddress evaluates
         * HOST_BASE, so setting the property later changes none of the addresses. The value is
         * null when the property is absent, and then the written hosts are kept.
         */
        public static final String SERVER = System.getProperty("passenger.server");

        public static String host(String written, String prefix) {
            return SERVER == null ? written : SERVER + prefix;
        }

        /** The setting's host name, or the written one without the setting. */
        public static String serverHost(String written) {
            return SERVER == null ? written : java.net.URI.create(SERVER).getHost();
        }

        /**
         * Computes the value afresh on each call, but the callers here are static fields that call
         * it only once, during initialization.
         */
        public static String getBaseUrl_H5() {
            // Its written host is not built from HOST_BASE, so IS_DEV leaves the H5 pages where
            // they are.
            return host("http://h5.app.busapp.example", "/h5");
        }
    }
}
