package com.zenvotia.report.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Android 原生界面上报
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NativeViewReport {
    /**
     * 页面浏览时长
     */
    String during();

    /**
     * 页面名称
     */
    String pageName();

    /**
     * 前页面名称
     */
    String fromPath();

    /**
     * 页面深度
     */
    String pageDv();
}
