/*
 * Turns methods marked with the report annotations into analytics reports. Each pointcut matches
 * execution of any method carrying one annotation, and its @After advice runs once that method
 * finishes, whether it returns or throws. For annotations with members, the advice reads the
 * annotation off the executed method, has AnnotationResolver turn each member string into a value
 * against the join point, and reports only when every resolved value has the required type. All
 * advice hands its data to the ReportUtils singleton through businessOtherReport,
 * businessCustomReport, initReport or loginReport.
 */
package com.zenvotia.report.aop;

import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.report.AnnotationResolver;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.annotation.AppRuntimeReport;
import com.zenvotia.report.annotation.CustomReport;
import com.zenvotia.report.annotation.NativeViewReport;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.report.bean.no.BusinessNo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;
import java.util.Objects;

@Aspect
public class AspectJReport {
    private static final String TAG = AspectJReport.class.getSimpleName();

    // app 启动
    @Pointcut("execution(@com.zenvotia.report.annotation.AppStartReport * *(..))")
    public void executionBusinessAppStart() {
    }

    /**
     * Matches methods tagged AppRuntimeReport; the annotation's during member is resolved on each
     * call in afterBusinessAppRuntime.
     */
    @Pointcut("execution(@com.zenvotia.report.annotation.AppRuntimeReport * *(..))")
    public void executionBusinessAppRuntime() {
    }

    /**
     * StatisticsReport has no members, so its advice reports a fresh record with no per-call
     * values.
     */
    @Pointcut("execution(@com.zenvotia.report.annotation.StatisticsReport * *(..))")
    public void executionBusinessStatistics() {
    }

    // 自定义打点
    @Pointcut("execution(@com.zenvotia.report.annotation.CustomReport * *(..))")
    public void executionBusinessCustom() {
    }

    // app 基本信息
    @Pointcut("execution(@com.zenvotia.report.annotation.InitReport * *(..))")
    public void executionInit() {
    }

    // 用户登录信息
    @Pointcut("execution(@com.zenvotia.report.annotation.LoginReport * *(..))")
    public void executionLogin() {
    }

    @Pointcut("execution(@com.zenvotia.report.annotation.NativeViewReport * *(..))")
    public void executionBusinessNativeView() {
    }

    /**
     * 统计数据
     */
    @After("executionBusinessStatistics()")
    public void afterStatistics(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterStatistics");

        // A new Statistics record is built on every call, and nothing from the join point goes
        // into it.
        BusinessNo.Statistics data = new BusinessNo.Statistics();
        ReportUtils.getInstance().businessOtherReport(data);
    }

    /**
     * App 启动上报
     */
    @After("executionBusinessAppStart()")
    public void afterAppStart(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterAppStart");

        BusinessNo.AppStart data = new BusinessNo.AppStart();
        ReportUtils.getInstance().businessOtherReport(data);
    }

    /**
     * App Runtime Report
     */
    @After("executionBusinessAppRuntime()")
    public void afterBusinessAppRuntime(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterBusinessCustom");

        // A method-execution join point carries a MethodSignature, so this cast holds here;
        // getMethod gives the annotated Method whose AppRuntimeReport supplies the during string.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        AppRuntimeReport annotation = method.getAnnotation(AppRuntimeReport.class);

        // The report is sent only when the resolved value is a String; null or any other type,
        // such as a number, drops it without a trace.
        Object resolver = AnnotationResolver.newInstance().resolver(joinPoint, annotation.during());
        if (resolver != null && resolver instanceof String) {
            BusinessNo.AppRuntime data = new BusinessNo.AppRuntime();
            data.during = String.valueOf(resolver);
            ReportUtils.getInstance().businessOtherReport(data);
        }
    }

    /**
     * 自定义统计
     */
    @After("executionBusinessCustom()")
    public void afterBusinessCustom(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterBusinessCustom");

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        CustomReport annotation = method.getAnnotation(CustomReport.class);

        // The extraParams string must resolve to a CustomParams object, which is passed on
        // unchanged as the custom report's parameters.
        CustomParams resolverEx = (CustomParams) AnnotationResolver.newInstance().resolver(joinPoint, annotation.extraParams());
        if (resolverEx != null && resolverEx instanceof CustomParams) {

            // A null event name stays null and is not reported.
            String resolver = Objects.toString(AnnotationResolver.newInstance().resolver(joinPoint, annotation.eventName()), null);
            // Both an event name and parameters are needed; if either fails to resolve, nothing is
            // reported for this call.
            if (resolver != null && resolver instanceof String) {
                ReportUtils.getInstance().businessCustomReport(resolver, resolverEx);
            }
        }
    }

    /**
     * 基础信息上报
     */
    @After("executionInit()")
    public void afterInit(JoinPoint joinPoint) {
        // The init and login advice pass nothing from the join point to ReportUtils.
        LogUtils.infoMemory(TAG, "afterInit");

        ReportUtils.getInstance().initReport();
    }

    /**
     * 登录信息上报
     */
    @After("executionLogin()")
    public void afterLogin(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterLogin");

        ReportUtils.getInstance().loginReport();
    }

    @After("executionBusinessNativeView()")
    public void afterBusinessNativeView(JoinPoint joinPoint) {
        LogUtils.infoMemory(TAG, "afterBusinessCustom");

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        NativeViewReport annotation = method.getAnnotation(NativeViewReport.class);

        // Each of the four members is resolved separately, with a fresh resolver, against the same
        // join point.
        Object resolverDuring = AnnotationResolver.newInstance().resolver(joinPoint, annotation.during());
        Object resolverName = AnnotationResolver.newInstance().resolver(joinPoint, annotation.pageName());
        Object resolverPath = AnnotationResolver.newInstance().resolver(joinPoint, annotation.fromPath());
        Object resolverDv = AnnotationResolver.newInstance().resolver(joinPoint, annotation.pageDv());

        // All four values must be non-null Strings; if one fails, the whole page-view report is
        // dropped. For example, a pageDv that resolves to an Integer blocks reporting even when
        // the other three are Strings.
        if (resolverDuring != null && resolverDuring instanceof String &&
                resolverName != null && resolverName instanceof String &&
                resolverPath != null && resolverPath instanceof String &&
                resolverDv != null && resolverDv instanceof String) {

            BusinessNo.NativeView data = new BusinessNo.NativeView();
            data.during = String.valueOf(resolverDuring);
            data.pageDv = String.valueOf(resolverDv);
            data.pageName = String.valueOf(resolverName);
            data.fromPath = String.valueOf(resolverPath);

            ReportUtils.getInstance().businessOtherReport(data);
        }
    }
}
