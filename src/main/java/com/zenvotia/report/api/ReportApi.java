/*
 * Retrofit endpoints that upload batches of report records; each POST sends a list as the request
 * body and emits the server's Integer reply as an RxJava Observable.
 */
package com.zenvotia.report.api;

import com.zenvotia.report.bean.no.BusinessNo;
import com.zenvotia.report.bean.no.InitNo;
import com.zenvotia.report.bean.no.LoginNo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi {

    /**
     * 应用初始化信息上报
     */
    @POST("/api/log/app-baseinfo")
    Observable<Integer> reportInit(@Body List<InitNo> body);

    @POST("/api/log/app-action")
    Observable<Integer> reportBusiness(@Body List<BusinessNo> body);

    /**
     * 登录信息上报
     */
    @POST("/api/log/app-login")
    Observable<Integer> reportLogin(@Body List<LoginNo> body);
}
