/*
 * Supplies the account API service, built by the base class for one fixed host.
 */
package com.zenvotia.account.base;

import com.zenvotia.account.api.AccountService;
import com.zenvotia.common.http.base.BaseRetro;

public class AccountRetro extends BaseRetro{
    public static final AccountService getDefService() {
        return getCustomService("https://api.mutual-aid.example", AccountService.class);
    }
}
