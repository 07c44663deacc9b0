/*
 * Holds the response code.
 */
package com.zenvotia.common.http.httpmodel;

/**
 * 接口返回的业务码
 */
public class ResCodeEntity {
    /**
     * Integer, not int, so a missing code stays null instead of reading as 0.
     */
    public Integer code;
}
