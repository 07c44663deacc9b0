package com.zenvotia.common.http.httpmodel;

/**
 * 接口返回信封 {code, message, data}
 */
public class ResEntity<T> extends ResMessageEntity {
    /**
     * data is null when the response has no data field. Unboxing a null Boolean throws.
     */
    public T data;
}
