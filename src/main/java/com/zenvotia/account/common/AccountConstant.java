/*
 * Declares no members; it is an empty holder for account constants.
 */
package com.zenvotia.account.common;

public class AccountConstant {
}
