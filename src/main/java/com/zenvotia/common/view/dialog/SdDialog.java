/*
 * Builds and shows app dialogs in two modes: NORMAL inflates a standard title, message and
 * two-button layout filled from Builder fields, and CUSTOM shows a caller's view driven by a
 * BaseViewHolder. Builder setters only record values. create or asyncCreate then runs dialogInit,
 * which picks the mode and builds the view, followed by initDialogSize, which sizes the window and
 * registers the dialog with DialogManager under the context's name. dismiss reverses that: it
 * hides the keyboard, lets a custom holder clean up and removes the DialogManager entry. Building
 * and sizing are kept on the main thread.
 */
package com.zenvotia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotia.common.ProductViewSetting;
import com.zenvotia.common.R;
import com.zenvotia.common.base.BaseViewHolder;
import com.zenvotia.common.utils.DensityUtils;

/**
 * 弹窗构造类
 */
public class SdDialog extends Dialog {


    /**
     * Set only by initDialogSize. dismiss, getViewHolder and isCustomDialog read it, so they rely
     * on that call having run, as it does on the create and asyncCreate paths.
     */
    private Builder builder;

    public SdDialog(@NonNull Context context) {
        super(context);
    }

    public SdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden with the focused view's window token while the window still
        // exists; with no focused view there is nothing to hide.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        // Only CUSTOM dialogs own a holder, so this onDestroy pairs with the holder.onCreate done
        // in createCustom.
        if (builder.type == DialogType.CUSTOM) {
            builder.holder.onDestroy();
        }

        // Removes the registration made in initDialogSize, using the same key computed from the
        // builder's context.
        DialogManager.get().remove(builder.getContextName());

        super.dismiss();
    }

    public BaseViewHolder getViewHolder() {
        return builder.holder;
    }

    /**
     * Called by Builder.createDialog after dialogInit. Width example: if setDialogWidth was never
     * called, dialogWidth is 0 and lp.width becomes ProductViewSetting.dialogWidth_px;
     * setDialogWidth(600) gives 600 px. Height always wraps content and the window is centred.
     */
    public void initDialogSize(Builder builder) {
        // Window attributes and DialogManager are touched only on the main thread; callers on
        // other threads must go through asyncCreate.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("当前线程不是主线程，不允许初始化Dialog");
        }

        this.builder = builder;
        // 取消点击外部关闭
        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = builder.dialogWidth == 0 ? ProductViewSetting.dialogWidth_px : builder.dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // 将初始化的dialog放入Manager中
        DialogManager.get().add(builder.getContextName(), this);
    }

    public boolean isCustomDialog() {
        return builder.type == DialogType.CUSTOM;
    }

    /**
     * 弹窗建造者
     */
    public static class Builder {
        /**
         * Used for inflating, string lookups, the dialog itself and the DialogManager key.
         */
        private Context context;

        /**
         * 通过dialog.getViewHolder获取
         */
        private BaseViewHolder holder;

        /**
         * NORMAL from the constructor; setViewHolder is the only setter of this field and switches
         * it to CUSTOM for the rest of this builder's life.
         */
        private DialogType type;

        private String title;

        private SpannableStringBuilder message;

        /**
         * A View.TEXT_ALIGNMENT_* value passed to setTextAlignment; centred unless changed.
         */
        private Integer messageAlign = View.TEXT_ALIGNMENT_CENTER;

        /**
         * Extra message line spacing in pixels, added to the 1.3 multiplier.
         */
        private int messageLineSpacing;

        private String positiveButtonText;

        private String negativeButtonText;

        private OnClickListener positiveButtonClickListener;

        private OnClickListener negativeButtonClickListener;

        /**
         * contentView and layoutId are alternatives: CUSTOM requires exactly one of them, while
         * NORMAL uses whichever is set and prefers contentView.
         */
        private View contentView;

        /**
         * In pixels; 0 means the product default width.
         */
        private int dialogWidth;

        private int layoutId;

        public Builder(Context context) {
            this.context = context;
            type = DialogType.NORMAL;
        }

        /**
         * Checks that a holder exists and that exactly one view source was given; for example,
         * setting both contentView and layoutId throws. The holder then binds the view before the
         * dialog takes it as content. No title, message or button fields are applied in this mode.
         */
        private SdDialog createCustom() {
            if (holder == null) {
                throw new IllegalStateException("BaseViewHolder为空");
            }

            if (contentView == null && layoutId == 0) {
                throw new IllegalStateException("view为空");
            }

            if (contentView != null && layoutId != 0) {
                throw new IllegalStateException("contentView或者layoutId请传递一个");
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            if (layoutId != 0) {
                // Inflated with no parent, so the layout_* attributes on the XML root are not
                // applied.
                view = inflater.inflate(layoutId, null);
            } else {
                view = contentView;
            }

            holder.onCreate(view);

            SdDialog dialog = new SdDialog(context, R.style.NormalDialogStyle);
            dialog.setContentView(view);

            return dialog;
        }

        /**
         * Common path for create and asyncCreate: build the view first, then size and register the
         * window.
         */
        private SdDialog createDialog() {
            SdDialog dialog = dialogInit();
            dialog.initDialogSize(this);
            return dialog;
        }

        private SdDialog createNormal() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh standard layout is inflated for each build, so button and title visibility
            // start from the XML defaults every time.
            final View view = inflater.inflate(R.layout.dialog_nl_normal, null);

            // An extra view replaces everything inside the content container. A layoutId is
            // inflated for each build; a set contentView is taken out of an earlier build's dialog.
            if (contentView != null || layoutId != 0) {
                LinearLayout llContent = (LinearLayout) view.findViewById(R.id.content);
                llContent.removeAllViews();
                View content = contentView != null ? contentView : inflater.inflate(layoutId, null);
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // The -1s are window type and flags; width and height default to MATCH_PARENT.
                llContent.addView(content, new WindowManager.LayoutParams(-1, -1));
            }

            TextView btnPositive = (TextView) view.findViewById(R.id.dialog_positive_button);
            btnPositive.setTextSize(ProductViewSetting.defaultTextSize_sp);
            btnPositive.setTextColor(ProductViewSetting.defaultThemeColor);

            TextView btnNegative = (TextView) view.findViewById(R.id.dialog_negative_button);
            btnNegative.setTextSize(ProductViewSetting.defaultTextSize_sp);
            btnNegative.setTextColor(ProductViewSetting.defaultTextColor);

            ((TextView) view.findViewById(R.id.dialog_title)).setTextSize(ProductViewSetting.defaultTextSize_sp);
            // A null or empty title hides the title view entirely.
            if (TextUtils.isEmpty(title)) {
                view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            }
            final SdDialog dialog = new SdDialog(context, R.style.NormalDialogStyle);

            // Click handlers read the builder's listener fields at click time, so a listener
            // replaced after building is the one called. A listener must still have been set at
            // build time for the handler to be attached.
            final Builder builder = this;

            // Null text hides the button, and text with a null listener shows it with no click
            // handler. A click passes the dialog and BUTTON_POSITIVE and does not dismiss the
            // dialog; the listener must do that.
            if (positiveButtonText != null) {
                ((TextView) view.findViewById(R.id.dialog_positive_button)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    view.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.dialog_positive_button).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                ((TextView) view.findViewById(R.id.dialog_negative_button)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    view.findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.dialog_negative_button).setVisibility(View.GONE);
            }

            // 如果有一方是空的就直接干掉分隔符
            if (positiveButtonText == null || negativeButtonText == null) {
                // Example: positive text "OK" with no negative text hides both the negative button
                // and this divider, leaving a single button.
                view.findViewById(R.id.button_divide).setVisibility(View.GONE);
            }

            TextView tvMessage = (TextView) view.findViewById(R.id.dialog_message);
            // Content that replaced the message area may carry no message view.
            if (tvMessage == null) {
                dialog.setContentView(view);
                return dialog;
            }
            tvMessage.setLineSpacing(messageLineSpacing, 1.3f);
            tvMessage.setTextAlignment(messageAlign);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                // Without a title the message takes the black_33 colour. With a title it keeps its
                // layout colour and gets a 15 dp top margin so it sits below the title.
                if (TextUtils.isEmpty(title)) {
                    tvMessage.setTextColor(context.getResources().getColor(R.color.black_33));
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dp2px(15);
                    tvMessage.setLayoutParams(layoutParams);
                }
            } else {
                // An empty or null message hides the message view.
                tvMessage.setVisibility(View.GONE);
            }
            dialog.setContentView(view);
            return dialog;
        }


        /**
         * 将当前类名作为Manager的key
         *
         * @return class类名
         */
        final String getContextName() {
            // Example: an Activity com.app.ui.MainActivity in package com.app gives
            // "ui.MainActivity", a non-Activity context gives its simple class name, and a null
            // context gives null.
            if (context instanceof Activity) {
                return ((Activity) context).getLocalClassName();
            } else if (context != null) {
                return context.getClass().getSimpleName();
            }
            return null;
        }

        /**
         * A null callback builds nothing. On the main thread the callback runs synchronously
         * before this returns. Otherwise the build is posted to the main looper and runs later
         * with whatever values this builder holds at that moment.
         */
        public void asyncCreate(final AsyncCreateDialogCallback asyncCreateDialogCallback) {
            if (asyncCreateDialogCallback == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                asyncCreateDialogCallback.createDialog(createDialog());
                return;
            }
            final Builder builder = this;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    asyncCreateDialogCallback.createDialog(builder.createDialog());
                }
            });
        }

        /**
         * Synchronous build for main-thread callers; any other thread gets an exception that
         * quotes the message text.
         */
        public SdDialog create() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("当前线程不是主线程，不允许弹出message为: " + message + "的Dialog");
            }
            return createDialog();
        }


        /**
         * 初始化Dialog，只是赋值，但并未Show
         *
         * @return dialog
         */
        public SdDialog dialogInit() {
            // The constructor sets type, so it is non-null here; the default branch sends any
            // other value to NORMAL.
            switch (type) {
                case CUSTOM:
                    return createCustom();
                case NORMAL:
                default:
                    return createNormal();
            }
        }

        /**
         * In NORMAL mode this view is detached from its current parent at build time, so reusing
         * one view across builds moves it into the latest dialog.
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setDialogWidth(int dialogWidth) {
            this.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Resource text is read with getString, which drops styling; pass a SpannableStringBuilder
         * to keep spans.
         */
        public Builder setMessage(int message) {
            this.message = new SpannableStringBuilder(context.getString(message));
            return this;
        }

        public Builder setMessage(SpannableStringBuilder message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = new SpannableStringBuilder(message);
            return this;
        }

        public Builder setMessageAlign(int messageAlign) {
            this.messageAlign = messageAlign;
            return this;
        }

        public Builder setMessageLineSpacing(int messageLineSpacing) {
            this.messageLineSpacing = messageLineSpacing;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Also switches the builder to CUSTOM, so dialogInit then ignores any title, message and
         * buttons set on it.
         */
        public Builder setViewHolder(BaseViewHolder holder) {
            this.holder = holder;
            this.type = DialogType.CUSTOM;
            return this;
        }
    }

    /**
     * Receives the dialog on the main thread, already sized and registered but not yet shown.
     */
    public interface AsyncCreateDialogCallback {
        void createDialog(SdDialog dialog);
    }

    public enum DialogStyle {
        DIALOG_TCPN,
        DIALOG_CP,
        DIALOG_TCP,
        DIALOG_NONE
    }

    public enum DialogType {
        NORMAL,
        CUSTOM
    }

}
