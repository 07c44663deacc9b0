/*
 * Pairs the question screen's success callback with the presenter's submit call, which takes the
 * content and the contact.
 */
package com.cynebex.gongyi.question;

import com.zenvotia.common.base.BaseViewContract;

public interface QuestionContract {
    interface View extends BaseViewContract {

        void putSuccessView();

    }

    interface Presenter {

        void putData(String content, String callKey);

    }
}
