/*
 * HashMap of string report parameters whose addParam returns itself so calls can be chained.
 */
package com.zenvotia.report.bean;

import java.util.HashMap;

/**
 * 自定义埋点参数，链式添加
 */
public class CustomParams extends HashMap<String, String> {

    public CustomParams addParam(String key, String value) {
        put(key, value);
        return this;
    }
}
