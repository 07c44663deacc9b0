/*
 * Turns an error message plus a result code into user feedback: a titled alert, a plain message
 * alert, a confirm/cancel dialog, or a toast, chosen by ResultCodeType. errorDispose adds the code
 * in parentheses to the text and checks the Context for the dialog types. It then builds an
 * SdDialog asynchronously; a single flag on the singleton tracks whether one is showing, and new
 * dialogs are skipped while it is set. The return value tells the caller whether the error was
 * handled here. MessageSpecial builds colored message text, and Constants holds shared error
 * strings.
 */
package com.zenvotia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.zenvotia.common.view.dialog.SdDialog;

public class ErrorEnumUtil {
    private static final String TAG = "ErrorEnumUtil";
    /**
     * Set when an error dialog is shown and cleared by its dismiss listener. While it is true, the
     * dialog types build nothing but still return true.
     */
    private boolean isErrorDialogShow;
    private static volatile ErrorEnumUtil instance;

    private ErrorEnumUtil(){
    }

    public interface DirectDisposeWayCallback {
        /**
         * 仅仅在返回值为true的时候调用
         */
        void specialDispose();
    }

    public static ErrorEnumUtil getInstance() {
        if (instance == null) {
            synchronized (ErrorEnumUtil.class) {
                if (instance == null) {
                    instance = new ErrorEnumUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set here and cleared only by the dismiss listener attached below.
     */
    private void showErrorDialog(SdDialog sdDialog){
        sdDialog.show();
        isErrorDialogShow = true;
        sdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isErrorDialogShow = false;
            }
        });
    }
    /**
     * Returns true when no dialog should be shown. A null context toasts a fixed notice, a
     * destroyed Activity is silent, and any other Context logs and toasts the message text
     * instead.
     */
    private boolean verifyContext(Context context, String text){
        if (context == null){
            SdToast.showNormal("context 为null");
            return true;
        }
        else if (context instanceof Activity){
            if (((Activity) context).isDestroyed())
                return true;
        } else {
            LogUtils.errorMemory(TAG, "ErrorEnumUtil context需要传递Activity实例");
            SdToast.showNormal(text);
            return true;
        }
        return false;
    }

    /**
     * Delegates with no callback for the DIRECT_TOAST case.
     */
    public boolean errorDispose(Context context, int resultCode, Object errorContent,
                                ResultCodeType resultCodeType, String title,
                                DialogInterface.OnClickListener onClickListener,boolean showToast){
        return errorDispose(context, resultCode, errorContent, resultCodeType, title,
                onClickListener,showToast, null);
    }

    public boolean errorDispose(Context context, int resultCode, Object errorContent,
                                ResultCodeType resultCodeType, String title,
                                DialogInterface.OnClickListener onClickListener,
                                boolean showToast, DirectDisposeWayCallback directDisposeCallback) {
        SpannableStringBuilder spannableStringBuilder = null;
        // A String gets a new builder, while a SpannableStringBuilder is appended in place, so the
        // caller's object also gains the suffix. For example, "服务异常，请重试" with code 500 becomes
        // "服务异常，请重试(500)". Any other type, null included, returns false.
        if (errorContent instanceof String)
            spannableStringBuilder = new SpannableStringBuilder(String.valueOf(errorContent) + "(" + resultCode + ")");
        else if (errorContent instanceof SpannableStringBuilder)
            spannableStringBuilder = ((SpannableStringBuilder) errorContent).append("(").append(String.valueOf(resultCode)).append(")");
        if (spannableStringBuilder == null)
            return false;
        // Toasts need no Activity, so only the dialog types are checked; a failed check returns
        // false even if verifyContext already toasted the text.
        if (resultCodeType != ResultCodeType.DIRECT_TOAST) {
            if(verifyContext(context, spannableStringBuilder.toString()))
                return false;
        }
        if (resultCodeType == ResultCodeType.TITLED_ALERT) {
            if (!isErrorDialogShow)
                new SdDialog.Builder(context)
                        .setTitle(title != null ? title : "提示")
                        .setMessage(spannableStringBuilder)
                        .setPositiveButton("我知道了", onClickListener)
                        .asyncCreate(new SdDialog.AsyncCreateDialogCallback() {
                            @Override
                            public void createDialog(SdDialog sdDialog) {
                                showErrorDialog(sdDialog);
                            }
                        });
            // Returns true even when the dialog was skipped because another one is showing.
            return true;
        } else if (resultCodeType == ResultCodeType.MESSAGE_ALERT) {
            if (!isErrorDialogShow)
                new SdDialog.Builder(context)
                        .setMessage(spannableStringBuilder)
                        .setPositiveButton("知道了", onClickListener)
                        .asyncCreate(new SdDialog.AsyncCreateDialogCallback() {
                            @Override
                            public void createDialog(SdDialog sdDialog) {
                                showErrorDialog(sdDialog);
                            }
                        });
            return true;
        } else if (resultCodeType == ResultCodeType.CONFIRM_DIALOG) {
            if (!isErrorDialogShow)
                new SdDialog.Builder(context)
                        .setTitle(title != null ? title : "警告")
                        .setMessage(spannableStringBuilder)
                        .setPositiveButton("确定", onClickListener)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .asyncCreate(new SdDialog.AsyncCreateDialogCallback() {
                            @Override
                            public void createDialog(SdDialog sdDialog) {
                                showErrorDialog(sdDialog);
                            }
                        });
            return true;
        } else if (resultCodeType == ResultCodeType.DIRECT_TOAST) {
            // With showToast false, the error still counts as handled and the callback still runs.
            if (showToast)
                SdToast.showNormal(spannableStringBuilder.toString());
            if (directDisposeCallback != null)
                directDisposeCallback.specialDispose();
            return true;
        } else {
            // Reached only when resultCodeType is null, since the branches above cover all four
            // constants.
            LogUtils.info(TAG, "此API错误没有enum定义");
            return false;
        }
    }

    public static class MessageSpecial {
        private SpannableStringBuilder message;

        public SpannableStringBuilder getSpannableStringBuilder(){
            return message;
        }

        public MessageSpecial setMessage(String message) {
            this.message = new SpannableStringBuilder(message);
            return this;
        }

        /**
         * Must follow setMessage, since message is null before it. The span includes start and
         * excludes end.
         */
        public MessageSpecial setTextColor(int color, int start, int end) {
            message.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
    }

    public enum DisposeType{
        RETRY, // 重试
    }
    public interface Constants{
        /**
         * 自用错误接口
         */
        String ERROR_REQUEST_RETRY = "请求超时，请重试";
        String ERROR_PERMISSION_CALL = "无权限操作，请联系客服反馈";
        String ERROR_SERVICE_RETRY = "服务异常，请重试";
        String ERROR_SERVICE_CALL = "服务异常，请联系客服反馈";
    }

    public enum ResultCodeType {
        TITLED_ALERT, // 默认：   "我知道了"按钮
        MESSAGE_ALERT, // 默认：   "知道了"按钮
        CONFIRM_DIALOG, // 默认： "确定""取消"按钮
        DIRECT_TOAST;// 默认吐司
        /**
         * Letter aliases for three of the four constants; CONFIRM_DIALOG has none.
         */
        public static final ResultCodeType A = TITLED_ALERT, B = MESSAGE_ALERT, D = DIRECT_TOAST;
    }
}
