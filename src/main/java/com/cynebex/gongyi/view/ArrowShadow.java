/*
 * Custom view that paints a grey background, a gradient bar showing a fraction of the width, and
 * an arrow image stretched over the whole view. Its state is prepared by two asynchronous size
 * callbacks. The one started in onFinishInflate builds the paints, the background rectangle and
 * the bitmap, then sets isPreReady. The one started in setRatio builds the foreground rectangle,
 * sets isReady and redraws. onDraw draws nothing until both flags are set, whatever order the
 * callbacks finish in. The colours come from XML attributes, with yellow as the default.
 */
package com.cynebex.gongyi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotia.common.utils.DensityUtils;
import com.zenvotia.common.utils.DisplayUtils;
import com.cynebex.gongyi.R;

public class ArrowShadow extends View {

    private Paint bgPaint;

    private int startColor;
    private int endColor ;
    private int inclined = DensityUtils.dp2px(6);
    private Paint fgPaint;
    private boolean isPreReady;
    private boolean isReady;
    private Rect bgRect;
    private Rect fgRect;
    private Bitmap bitmap;

    public ArrowShadow(Context context) {
        super(context);
        init(context, null);
    }

    public ArrowShadow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArrowShadow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArrowShadow(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // attrs may be null, as in the one-argument constructor; every attribute then falls back
        // to its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowShadow);
        startColor = typedArray.getColor(R.styleable.ArrowShadow_arrowStartColor, getResources().getColor(R.color.color_yellow));
        endColor = typedArray.getColor(R.styleable.ArrowShadow_arrowEndColor, getResources().getColor(R.color.color_yellow));
        // A TypedArray must be recycled after use so the framework can reuse it.
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both checks are needed, because the paints, rectangles and bitmap stay null until their
        // callbacks have run.
        if (!isReady) {
            return;
        }
        if (!isPreReady) {
            return;
        }

        canvas.drawRect(bgRect, bgPaint);
        canvas.drawRect(fgRect, fgPaint);

        // A null source rectangle draws the whole bitmap, scaled to fill bgRect.
        canvas.drawBitmap(bitmap, null, bgRect, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        DisplayUtils.getViewSize(this, new DisplayUtils.MeasureViewSizeCallback() {
            @Override
            public void sizeCallback(View view, int width, int height) {
                fgPaint = new Paint();
                fgPaint.setAntiAlias(true);

                // The gradient spans the full view diagonally, from top-left to bottom-right. The
                // colours are captured at this moment, so later calls to setStartColor or
                // setEndColor do not change an existing shader.
                Shader shader = new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.MIRROR);
                fgPaint.setShader(shader);
                fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                fgPaint.setStrokeWidth(1);

                bgPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                bgPaint.setColor(getResources().getColor(R.color.bg_grey));

                bgRect = new Rect(0, 0, width, height);

                // Decoded again each time this callback runs.
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.home_attention_item_arrow);

                isPreReady = true;
            }
        });
    }

    /**
     * per is the visible fraction, from 0 to 1.
     */
    public void setRatio(final float per) {
        DisplayUtils.getViewSize(this, new DisplayUtils.MeasureViewSizeCallback() {
            @Override
            public void sizeCallback(View view, int width, int height) {
                fgRect = new Rect(0, 0, width, height);
                // The rectangle slides left by the hidden share of the width. For example, with
                // width 200 and per 0.3 the offset is -(int)(200*0.7) = -140, so the rectangle
                // spans -140 to 60 and 60 px are shown. With per 1 the offset is 0 and the whole
                // width is shown; with per 0 nothing is shown.
                fgRect.offset(- (int)(width * (1 - per)), 0);

                isReady = true;

                // The shader stays anchored at view coordinates, so the visible part always shows
                // the start of the gradient.
                invalidate();
            }
        });
    }

    /**
     * The setter only stores the value. It affects drawing only if called before the
     * onFinishInflate size callback builds the shader.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
