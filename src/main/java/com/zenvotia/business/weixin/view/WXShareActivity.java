/*
 * Shows a bottom-anchored share panel that a caller starts for result to send a web page link to
 * WeChat, either to a chat or to the friend circle. The share fields arrive in one Bundle extra,
 * which handleIntent reads. initData then has Glide fetch the image, shrinks it to a thumbnail and
 * stores the bytes in mImageByte. A click on either button builds a ShareEntity from these fields
 * and passes it to the SocialManager helper. That helper's callback sets the result code and
 * closes the activity, in one case after the presenter records the share for a case id.
 */
package com.zenvotia.business.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvotia.business.R;
import com.zenvotia.business.common.BusinessConstant;
import com.zenvotia.business.weixin.contract.WXShareCallback;
import com.zenvotia.business.weixin.contract.WXShareContract;
import com.zenvotia.business.weixin.model.ShareEntity;
import com.zenvotia.business.weixin.model.WXShareEntity;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.business.weixin.presenter.WXSharePresenter;
import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.DisplayUtils;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.VirtualKeyUtils;

import java.io.ByteArrayOutputStream;

/**
 * 弹出分享微信页面
 */
public class WXShareActivity extends BaseActivity<WXSharePresenter> implements WXShareContract.View {

    /**
     * 参数
     */
    public static final String KEY_WEB_URL = "webUrl";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_IMG_URL = "imgUrl";
    /**
     * These are keys inside the "bundle" extra. Only the six-argument starter writes KEY_CASE_ID,
     * so without it mCaseID reads as null and no share record is saved.
     */
    public static final String KEY_CASE_ID = "caseId";


    /**
     * 分享微信回调的请求码
     */
    public static final int SHARE_REQUEST_CODE = 2;

    /**
     * 微信分享的参数
     */
    private String mWebUrl;         //h5的url
    private String mTitle;          //微信分享展示的标题
    private String mDescription;    //微信分享展示的描述
    private String mImgUrl;         //微信分享展示的图片
    private String mCaseID;         //案件id
    /**
     * Stays null until Glide delivers the bitmap. shareToWechat reads it at click time and falls
     * back to the default image resource while it is null or empty.
     */
    private byte[] mImageByte;  //微信分享展示的图片转换为图片数组

    /**
     * 启动分享微信页面 -- 无caseID
     */
    public static void startActivity(Activity activity, String webUrl, String title, String description, String imgUrl) {
        // Both starters pack the values into one Bundle stored under "bundle", which handleIntent
        // unpacks. The caller receives the outcome in onActivityResult with request code
        // SHARE_REQUEST_CODE.
        Intent intent = new Intent(activity, WXShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WEB_URL, webUrl);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
        bundle.putString(KEY_IMG_URL, imgUrl);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /**
     * 启动分享微信页面 -- 有caseID
     */
    public static void startActivity(Activity activity, String webUrl, String title, String description, String imgUrl, String caseId) {
        Intent intent = new Intent(activity, WXShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WEB_URL, webUrl);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
        bundle.putString(KEY_IMG_URL, imgUrl);
        bundle.putString(KEY_CASE_ID, caseId);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }


    /**
     * 将Bitmap转换成字节数组，逐步降低压缩质量，直到不超过指定大小或质量降到10
     * {@link ByteArrayOutputStream}
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int imageSize) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The first pass is PNG at full quality. JPEG passes follow only if that output is
            // larger than imageSize.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Each JPEG pass compresses at options and then lowers it by 10, so the qualities
            // tried are 100, 90, down to 20. That is nine passes at most, and the final bytes can
            // still exceed imageSize.
            int options = 100;
            // Stops when the output fits imageSize or when options reaches 10. The passes use JPEG,
            // whose size falls with the quality value.
            while (baos.toByteArray().length > imageSize && options != 10) {
                baos.reset();// 清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;// 每次都减少10
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If compress throws, the bytes written before the failure are returned, which may be an
        // empty array.
        result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 设置窗口位置与大小
     */
    @Override
    protected final void initViews() {
        super.initViews();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // 设置宽度
        lp.width = (int) (DisplayUtils.getInstance(this).getScreenWidth() * 0.95);
        int virtualKeyHeight = VirtualKeyUtils.getVirtualKeyHeight(this);
        // Raising y by the virtual key height keeps the bottom-anchored window above the on-screen
        // navigation keys. When there are no such keys, y keeps its existing value.
        if (virtualKeyHeight > 0) {
            lp.y = virtualKeyHeight;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setAttributes(lp);
        // Touching outside finishes without setResult, so the caller receives the default canceled
        // result.
        setFinishOnTouchOutside(true);
    }


    /**
     * 参数赋值
     */
    @Override
    @Nullable
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Requires the "bundle" extra that both startActivity overloads put on the intent.
        Bundle bundle = intent.getBundleExtra("bundle");
        mWebUrl = bundle.getString(KEY_WEB_URL);
        mTitle = bundle.getString(KEY_TITLE);
        mDescription = bundle.getString(KEY_DESCRIPTION);
        mImgUrl = bundle.getString(KEY_IMG_URL);
        mCaseID = bundle.getString(KEY_CASE_ID);

        // An empty or missing image URL is replaced with the default share image before Glide
        // loads it in initData.
        if (TextUtils.isEmpty(mImgUrl)) {
            mImgUrl =   BusinessConstant.SHARE_DEFAULT_IMG;
        }
    }

    /**
     * 获取布局
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_wxshare;
    }

    /**
     * bitmap转换成字节数组
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            Bitmap result = bmp;
            // Scales the bitmap so its longer side becomes 150 px and keeps the aspect ratio using
            // integer division. A 600×300 bitmap gives yw = 300*150/600 = 75, so 150×75. A 300×600
            // bitmap gives 75×150, and a square one takes the else branch and becomes 150×150.
            if (needRecycle) {
                int w = bmp.getWidth();
                int h = bmp.getHeight();

                if (w > h) {
                    int yw = h * 150 / w;
                    result = Bitmap.createScaledBitmap(bmp, 150, yw, true);
                } else {
                    int yh = w * 150 / h;
                    result = Bitmap.createScaledBitmap(bmp, yh, 150, true);
                }
            }
            // PNG ignores the quality value. The encoded bitmap is recycled as soon as its bytes
            // have been written.
            result.compress(Bitmap.CompressFormat.PNG, 100, output);
            result.recycle();
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), BusinessConstant.DEFAULT_IMG_RESOURCE);
            // On any failure, the default resource image is encoded within WeChat's 32 KB thumbnail
            // limit, as far as the quality loop above can bring it.
            return bitmap2Bytes(bitmap, 32 * 1024);
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 加载分享图片
     */
    @Override
    protected final void initData() {
        initShareImg();
    }


    /**
     * 初始化分享时的图片信息
     */
    private void initShareImg() {
        try {
            /** 初始化分享图片 */
            Glide.with(this)
                    .load(mImgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mImageByte = bmpToByteArray(resource, true);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建Presenter
     */
    @Override
    public WXSharePresenter getPresenter() {
        return new WXSharePresenter();
    }


    /**
     * 点击方法
     */
    @OnClick({R.id.tv_session, R.id.tv_circle})
    public void onClick(View view) {
        SdToast.showNormal("正在启动微信...");
        // tv_session shares to a chat (shareToCircle false), and tv_circle shares to the friend
        // circle (true).
        if (view.getId() == R.id.tv_session) {
            shareToWechat(false);
        } else if (view.getId() == R.id.tv_circle) {
            shareToWechat(true);
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWechat(final boolean shareToCircle) {
        // 如果描述为null，使用默认描述
        if (TextUtils.isEmpty(mDescription)) {
            // The default text is written back into mDescription, so later clicks reuse it.
            mDescription = getResources().getString(R.string.share_description);
        }

        // 生成分享信息实体
        ShareEntity shareInfo;

        //如果分享的图片为空，使用默认图片
        if (mImageByte != null && mImageByte.length > 0) {
            // Uses the downloaded thumbnail bytes when present. Otherwise it passes the default
            // image resource id, as happens when the user clicks before Glide finishes.
            shareInfo = WXShareEntity.createWebPageInfo(shareToCircle, mWebUrl, mImageByte, mTitle, mDescription);
        } else {
            shareInfo = WXShareEntity.createWebPageInfo(shareToCircle, mWebUrl, BusinessConstant.DEFAULT_IMG_RESOURCE, mTitle, mDescription);
        }

        // 启动分享
        SocialManager.getInstance().getSocialHelper().shareWX(this,
                new WXShareCallback() {
                    @Override
                    public void shareSuccess() {
                        // A share record is saved only when there is a case id and the user is
                        // logged in. In that branch the activity stays open, and updateView later
                        // sets RESULT_OK and finishes.
                        if (!TextUtils.isEmpty(mCaseID) && TokenManager.getInstance().isLogin()) {
                            presenter.saveShareInfo(mCaseID, "aixinbao");
                        } else {
                           setResult(RESULT_OK);
                           finish();
                        }
                    }

                    @Override
                    public void socialError(String msg) {
                        // On failure the message is shown and the caller receives
                        // Constant.ACTIVITY_RESULT_SHARE_FAILED instead of RESULT_OK.
                        SdToast.showNormal(msg);
                        setResult(Constant.ACTIVITY_RESULT_SHARE_FAILED);
                        finish();
                    }
                }, shareInfo);
    }

    /**
     * 增加分享记录方法的回调
     */
    @Override
    public void updateView() {
        // Ends the shareSuccess branch that saved a share record, giving the caller the same
        // RESULT_OK as a share without a record.
        setResult(RESULT_OK);
        finish();
    }
}
