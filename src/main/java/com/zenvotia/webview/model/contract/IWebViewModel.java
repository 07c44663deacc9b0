/*
 * Marker contract with no members, implemented by WebViewModel.
 */
package com.zenvotia.webview.model.contract;

public interface IWebViewModel {
}
