/*
 * Presenter for the login choice screen; it adds nothing to BasePresenter and is bound to
 * LoginSelectActivity as its view.
 */
package com.cynebex.gongyi.loginSelect.presenter;

import com.zenvotia.common.base.BasePresenter;
import com.cynebex.gongyi.loginSelect.LoginSelectContract;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;

public class LoginSelectPresenter extends BasePresenter<LoginSelectActivity> implements LoginSelectContract.Presenter {

}
