/*
 * Implemented by types that can produce a converted model of type T.
 */
package com.zenvotia.report.db.convertor;

/**
 * 模型转换
 */
public interface IConvertModel<T> {
    T convert2Model();
}
