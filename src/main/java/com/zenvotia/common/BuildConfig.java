package com.zenvotia.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenvotia.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "v1.0.0_release";

    /**
     * 是否为调试环境
     */
    public static final boolean IS_DEBUG = false;

    /**
     * 环境名称
     */
    public static final String SERVER_MODE = "PROD";

    public static final boolean PROXY_ENABLE = false;
    public static final String PROXY_HOST = "";

}
