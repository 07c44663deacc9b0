/*
 * Base contract that lets presenters get a Context from their view.
 */
package com.zenvotia.common.base;

import android.content.Context;

/**
 * 所有View层（Activity、Fragment）的基础契约
 */
public interface BaseViewContract {
    Context getContext();
}
