// Stands in for the captcha SDK's connectivity check (com.geetest.sdk.Bind, outside code that can't be
// had), written from its callers in CaptchaDialog and OvertimeRunnable: whether the network was up
// when BindManager last looked (true if it never looked).
package com.geetest.sdk.Bind;

public class ConnectivityChecker {
    public boolean check() {
        return BindManager.connected;
    }
}
