// Stand-in for SmartRefreshLayout 1.x's InternalClassics: a text line telling the pull state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public abstract class InternalClassics<T extends InternalClassics> extends TextView implements RefreshInternal {

    /** 下拉/上拉, 松手触发, 进行中, 成功, 失败 */
    private final String[] mTexts;
    private int mFinishDuration = 500;

    protected InternalClassics(Context context, String... texts) {
        super(context);
        mTexts = texts;
        setGravity(Gravity.CENTER);
        setText(texts[0]);
    }

    @SuppressWarnings("unchecked")
    public T setFinishDuration(int delay) {
        mFinishDuration = delay;
        return (T) this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(boolean armed) {
        setText(mTexts[armed ? 1 : 0]);
    }

    @Override
    public void onStart() {
        setText(mTexts[2]);
    }

    @Override
    public int onFinish(boolean success) {
        setText(mTexts[success ? 3 : 4]);
        return mFinishDuration;
    }
}
