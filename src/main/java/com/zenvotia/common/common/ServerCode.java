/*
 * Business success code; JiYanModule compares api2's code with it.
 */
package com.zenvotia.common.common;

public class ServerCode {
    /**
     * 接口成功码。代码里没有给出它的值；取0，树中没有任何错误码使用0
     */
    public static final int SERVIER_SUCCED_STATUS = 0;
}
