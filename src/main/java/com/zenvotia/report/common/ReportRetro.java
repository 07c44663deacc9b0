/*
 * Builds the report API service for the log host by joining the protocol and host constants from
 * HConst into one base URL for getCustomService.
 */
package com.zenvotia.report.common;

import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.base.BaseRetro;
import com.zenvotia.report.api.ReportApi;

/**
 * 埋点服务
 */
public class ReportRetro extends BaseRetro {
    private static final String BASE_URL = HConst.BASE_API_PROTOCOL + HConst.HOST_LOG + HConst.HOST_ZHUZIHAOKE;

    public static ReportApi getReportService() {
        return getCustomService(BASE_URL, ReportApi.class);
    }
}
