// Stands in for the captcha SDK's success mark (com.geetest.sdk.Bind, outside code that can't be had),
// written from its callers CaptchaDialog and ViewCloseListener and gt3_success_progressdialog: a ring
// that closes over 600 ms, then a tick and onFinished().
package com.geetest.sdk.Bind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GT3View extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private SuccessListener listener;

    public interface SuccessListener {
        void onFinished();
    }

    public GT3View(Context context) {
        this(context, null);
    }

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF36B37E);
    }

    public void setGtListener(SuccessListener listener) {
        this.listener = listener;
    }

    public void startSuccessAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, w - inset, h - inset, -90, 360 * progress, false, paint);
        if (progress >= 1) {
            canvas.drawLine(w * 0.28f, h * 0.52f, w * 0.44f, h * 0.68f, paint);
            canvas.drawLine(w * 0.44f, h * 0.68f, w * 0.74f, h * 0.36f, paint);
        }
    }
}
