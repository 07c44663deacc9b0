package com.zenvotia.report.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义打点上报
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CustomReport {
    /**
     * 事件名称
     */
    String eventName();

    /**
     * 自定义扩展参数
     */
    String extraParams();
}
