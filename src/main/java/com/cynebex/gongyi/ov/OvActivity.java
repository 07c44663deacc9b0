package com.cynebex.gongyi.ov;

import android.app.Activity;

/**
 * 推送SDK的通知跳转页，MainActivity通过反射注册给PushManager。
 */
public class OvActivity extends Activity {
}
