package com.galnero.event;

/**
 * @description:刷新企业班车订单状态
 */
public class RefreshEnterpriseBusStateBean {

}
