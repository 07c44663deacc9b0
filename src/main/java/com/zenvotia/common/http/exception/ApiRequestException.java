/*
 * Unchecked exception for a request body that could not be serialised.
 */
package com.zenvotia.common.http.exception;

/**
 * 请求体序列化失败
 */
public class ApiRequestException extends RuntimeException {
    public ApiRequestException(String message) {
        super(message);
    }
}
