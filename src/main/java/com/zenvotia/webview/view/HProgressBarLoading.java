/*
 * Draws a bar filled from the left whose width tracks progress out of 100. setNormalProgress sets
 * the value directly, and setProgressAnim animates from the current value through that same
 * setter. Only one animator runs at a time, and the end listener fires only when an animation
 * finishes without being cancelled.
 */
package com.zenvotia.webview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载的横向进度条（0-100）
 */
public class HProgressBarLoading extends View {

    public interface OnEndListener {
        void onEnd();
    }

    private final Paint paint = new Paint();
    /**
     * Expected range is 0 to 100; the value is drawn as given.
     */
    private int progress;
    private ValueAnimator animator;

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff5d5e"));
    }

    public void setNormalProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 在duration毫秒内从当前进度走到progress，结束后回调listener
     */
    public void setProgressAnim(int progress, long duration, final OnEndListener listener) {
        // Cancels any running animation first, so two animators never write progress at the same
        // time.
        cancelProgressAnim();
        // Starts from the current progress, for example going from 30 to 80 over 500 ms.
        animator = ValueAnimator.ofInt(this.progress, progress).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNormalProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled run from calling the listener.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.start();
    }

    public void cancelProgressAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is scaled by progress/100; a width of 400 at progress 25 fills 100 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
