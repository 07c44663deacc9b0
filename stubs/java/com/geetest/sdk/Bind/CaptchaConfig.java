// Stands in for the captcha SDK's dialog settings (com.geetest.sdk.Bind, outside code that can't be
// had), written from its caller CaptchaDialog.configure: what the captcha page is loaded with.
package com.geetest.sdk.Bind;

public interface CaptchaConfig {
    String getGt();

    String getChallenge();

    /** "" for the default host. */
    String getApiServer();

    /** Never null; a list such as "[a,b]". */
    String getStaticServers();

    /** The puzzle type (ajax's result). */
    String getType();

    /** The type's script (ajax's slide). */
    String getExtraParam();

    /** Height as a percentage of the width; 0 = wrap content. */
    int getWidthPercent();
}
