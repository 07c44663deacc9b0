/*
 * Model type with no members, instantiated by WebViewPresenter as its model.
 */
package com.zenvotia.webview.model;

import com.zenvotia.webview.model.contract.IWebViewModel;

public class WebViewModel implements IWebViewModel {
}
