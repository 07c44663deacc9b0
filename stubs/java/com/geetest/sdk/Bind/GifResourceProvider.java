// Stands in for the captcha SDK's waiting-animation source (com.geetest.sdk.Bind, outside code that
// can't be had), written from its caller CaptchaDialog: the stand-in GT3GifView draws instead of
// playing a GIF, so its "resource" is the colour it draws in.
package com.geetest.sdk.Bind;

public class GifResourceProvider {
    public int getGifResource() {
        return 0xFF3973FF;
    }
}
