/*
 * String keys that tag app-wide events, such as tab switches, unread and balance refreshes, audit
 * results, role switches, payment success and call invitation, message and end.
 */
package com.mitara.pro_constellation.caconfig;

/**
 * Events are told apart by these string values, not by the constant names, so each of the thirteen
 * values must stay distinct; all of them differ.
 */
public class CaBusConfig {
    //切换tab
    public static final String MAIN_CHANGE_TAB = "change_main_tab";
    //刷新未读
    public static final String REF_UNREAD = "ref_unread";
    //申请完善资料
    public static final String IMPROVEINFO = "improveInfo";
    //登录设置密码
    public static final String LOGIN_SET_PWD = "login_set_pwd";
    //定位位置信息
    public static final String REF_LOCATION_MSG = "ref_location_msg";
    //刷新余额
    public static final String REF_DIAMONDS = "ref_diamonds";

    //申请审核结果
    public static final String USER_AUDIT_INFO = "user_audit_info";
    //用户角色切换
    public static final String USER_ROLE_SWITCH = "user_role_switch";

    //充值成功
    public static final String PAY_SUC = "pay_suce";
    //呼叫邀请
    public static final String CALL_INVITATION = "call_invitation";
    //呼叫消息
    public static final String CALL_BUS = "call_bus";
    //呼叫结束
    public static final String CALL_END = "call_end";
    //阿里云鉴权
    public static final String AILPAY_AUTH = "ailplay_auth";
}
