/*
 * Login report payload that adds a parameter type, a user id and a mobile number.
 */
package com.zenvotia.report.bean.no;

/**
 * 用户登录信息上报
 */
public class LoginNo extends BaseNo {
    public String paramType;
    public String userid;
    public String mobile;
}
