/*
 * Route path strings for module pages; LoginLauncher implements this interface so it can use LOGIN
 * without a qualifier.
 */
package com.zenvotia.common.modular;

/**
 * 各模块页面的路由地址
 */
public interface LauncherPaths {
    String WEB_VIEW_START = "/webViewModule/act/start";
    String LOGIN = "/loginModule/act/login";
}
