/*
 * Unchecked exception holding the response's business code together with a message.
 */
package com.zenvotia.common.http.exception;

import com.zenvotia.common.http.httpmodel.ResCodeEntity;

/**
 * 业务码不是成功码时由转换器抛出
 */
public class ApiResEntityException extends RuntimeException {
    private final ResCodeEntity resCodeEntity;

    /**
     * The message becomes the toast text in BaseErrorAction.
     */
    public ApiResEntityException(ResCodeEntity resCodeEntity, String message) {
        super(message);
        this.resCodeEntity = resCodeEntity;
    }

    public ResCodeEntity getResCodeEntity() {
        return resCodeEntity;
    }
}
