// Stands in for the captcha SDK's result listener (com.geetest.sdk, outside code that can't be had),
// written from its callers in GT3GeetestUtils: every method has an empty default.
package com.geetest.sdk;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestListener {
    /** canWork started a check. */
    public void gtOnClick(boolean onClick) {
    }

    /** Query parameters of api1, or null. */
    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    /** true: the caller sends the result to api2 itself, from gt3GetDialogResult(boolean, String). */
    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3GetDialogResult(boolean success, String result) {
    }

    /** The result ({geetest_challenge, geetest_validate, geetest_seccode}) before the SDK posts it to api2. */
    public void gt3GetDialogResult(String result) {
    }

    /** api1's answer (null when it failed). */
    public void gt3FirstResult(JSONObject api1) {
    }

    /** A step failed: 205 api1, 206 gettype, 207 get, 208 ajax, 200 forbidden, 204 web page. */
    public void gt3DialogOnError(String error) {
    }

    /** Form fields added to api2, or null. */
    public Map<String, String> gt3SecondResult() {
        return null;
    }

    /** api2's body ("invalid result" when there was none). */
    public void gt3DialogSuccessResult(String result) {
    }

    /** The dialog was closed: 1 by the page, 2 by a touch outside, 3 by the back key. */
    public void gt3CloseDialog(int num) {
    }

    public void gt3DialogReady() {
    }
}
