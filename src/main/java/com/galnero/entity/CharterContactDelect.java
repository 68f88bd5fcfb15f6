package com.galnero.entity;

import java.io.Serializable;

/**
 * Same fields as CharterContactUpdate. data is untyped.
 */
public class CharterContactDelect implements Serializable {
    public String code;//	状态码	是	String	200 成功
    public Object data;//	联系人列表	否	ContactsInfo.data	具体见ContactsInfo
    public String message;//	提示语	否	String	具体见对应错误码说明
    public String server_time;//	服务器时间	是	Long	13位时间戳
}
