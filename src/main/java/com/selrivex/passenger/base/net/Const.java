/*
 * Holds the app's server endpoints as constant strings. Each full URL is built by joining HOST_URL
 * or WEB_HOST_URL with a path. Callers pass these strings straight to requests.
 */
package com.selrivex.passenger.base.net;

public interface Const {
    String HOST_URL = "https://api.transit.example";
    String WEB_HOST_URL = "https://jump.transit.example";

    /**
     * The about and agreement pages are on the web host, with page and version given as query
     * parameters.
     */
    String about = WEB_HOST_URL+"/jump?page=about&version=1.0.0";
    String agreement = WEB_HOST_URL+"/jump?page=agreement&version=1.0.0";



    /**首页推荐线路*/
    String get_line_recommend = HOST_URL + "/home/get_line_recommend";
    /**
     * A bare host name with no scheme, unlike HOST_URL.
     */
    String HOST_BASE = "transit.example";
    /**获取用户注册验证码*/
    String send_auth_msg = HOST_URL + "/authentication/send_auth_msg";
    /**用户注册验证*/
    String auth_verify = HOST_URL + "/authentication/auth_verify";
    /**城际选择*/
    String URL_AREA_LIST = HOST_URL + "/intercity/get_search_condition";
    /**获取站点列表*/
    String URL_GET_NEAR_SITE_LIST = HOST_URL + "/line/get_site_list";
    /**实时公交线路*/
    String get_real_lines = HOST_URL + "/line/get_real_lines";
    /**获取导航间线路*/
    String get_line_route = HOST_URL + "/line/get_line_route";

    /**获取热门城市信息*/
    String hot_city_list = HOST_URL + "/app/hot_city_list";

}
