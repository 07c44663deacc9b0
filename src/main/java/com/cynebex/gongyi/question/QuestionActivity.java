/*
 * A feedback screen where the user types a question and an optional contact and submits them
 * through QuestionPresenter. The presenter calls putSuccessView, which shows a toast and closes
 * the screen, only once the server accepts the question.
 */
package com.cynebex.gongyi.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.utils.SdToast;
import com.cynebex.gongyi.R;

public class QuestionActivity extends BaseActivity<QuestionPresenter> implements QuestionContract.View {

    @BindView(R.id.im_close)
    ImageView mImClose;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_call_contact)
    EditText mEtCallContact;
    @BindView(R.id.tv_putQuestion)
    TextView mTvPutQuestion;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public QuestionPresenter getPresenter() {
        return new QuestionPresenter();
    }

    @OnClick({R.id.im_close, R.id.tv_putQuestion})
    public void onViewClicked(View view) {
        // Both fields are trimmed before the check. Content made only of spaces counts as empty
        // and is rejected with a toast without calling the presenter, while the contact is sent
        // even when it is empty.
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            case R.id.tv_putQuestion:
                String content = mEtContent.getText().toString().trim();
                String key = mEtCallContact.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    SdToast.showNormal("内容不能为空");
                    return;
                }
                presenter.putData(content, key);
                break;
        }
    }

    @Override
    public void putSuccessView() {
        SdToast.showNormal("提交成功");
        // finish() runs only after the server has accepted the question. On a failure the
        // presenter just shows a toast, and the typed text stays for another try.
        finish();
    }
}
