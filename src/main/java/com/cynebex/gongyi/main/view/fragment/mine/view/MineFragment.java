/*
 * Drives the user's mine screen: the head image and name, three totals, and a paged history of
 * helped activities with pull-to-refresh and load-more. MinePresenter requests the data and calls
 * back into fillData, fillEmptyData and fillInfoData. These append records to mDataList, step the
 * page number back, or fill the totals. currentPage is shared by the load-more handler, loadData
 * and fillEmptyData, and a login event reaching onWXLogin resets it and reloads everything. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.cynebex.gongyi.main.view.fragment.mine.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.CircleImageView;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.base.BaseReportFragment;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.events.JumpEvent;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.mine.MineContract;
import com.cynebex.gongyi.main.view.fragment.mine.adapter.HelpAdapter;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;
import com.cynebex.gongyi.main.view.fragment.mine.entity.UserInfoBean;
import com.cynebex.gongyi.main.view.fragment.mine.presenter.MinePresenter;
import com.cynebex.gongyi.person.PersonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseReportFragment<MinePresenter> implements MineContract.View {

    @BindView(R.id.iv_setting)
    ImageView mIVSetting;
    @BindView(R.id.iv_head)
    CircleImageView mIvHead;
    @BindView(R.id.tv_money_amount)
    TextView mTvMoneyAmount;
    @BindView(R.id.tv_project_count)
    TextView mTvProjectCount;
    @BindView(R.id.tv_impact)
    TextView mTvImpact;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.rc_helpHistory)
    RecyclerView mRcHelpHistory;
    @BindView(R.id.rl_help_emptyHistory)
    RelativeLayout mRlHelpEmptyHistory;
    @BindView(R.id.tv_impact_desc)
    TextView mTvImpactDesc;
    @BindView(R.id.ll_tv_impact)
    LinearLayout mLLImpact;
    @BindView(R.id.sr_history_refresh)
    SmartRefreshLayout refreshCourse;
    @BindView(R.id.ll_helpProjectAmount)
    LinearLayout ll_helpProjectAmount;
    @BindView(R.id.ll_helpMoneyAmount)
    LinearLayout ll_helpMoneyAmount;

    /**
     * Created in initRecycle, so initRecycle has to run before loadData or fillData, which call
     * notifyDataSetChanged on it.
     */
    private HelpAdapter adapter;
    /**
     * Rows handed to the adapter; pages are appended here, and the list is cleared on refresh and
     * in initUserInfo.
     */
    private List<HelpBean.HelpRecordListBean> mDataList = new ArrayList<>();
    /**
     * 1-based number of the last page requested; load-more raises it before asking, and
     * fillEmptyData lowers it again when that page comes back empty or fails.
     */
    private int currentPage = 1;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public MinePresenter getPresenter() {
        return new MinePresenter();
    }

    @Override
    public void initData() {
        super.initData();
        // Always asks for page 1 but leaves currentPage alone; onWXLogin resets the counter itself
        // before calling this.
        fragmentPresenter.getHelpData(1);
        fragmentPresenter.getUserInfoData();
    }

    @Override
    public void initView() {
        // Shows the stored head image and name at once, before the user-info request returns; when
        // not logged in this also switches to the empty view.
        initUserInfo(UserInfoUtils.getStringData("user_headImgUrl"),
                UserInfoUtils.getStringData("user_nickname"),
                UserInfoUtils.getStringData("user_mobile"));
        // A finish duration of zero closes the header and footer without holding their finished
        // state on screen.
        refreshCourse.setRefreshHeader(new ClassicsHeader(getContext()).setFinishDuration(0));
        refreshCourse.setRefreshFooter(new ClassicsFooter(getContext()).setFinishDuration(0));
        initRecycle();
    }

    @OnClick({R.id.iv_setting, R.id.ll_helpProjectAmount, R.id.rl_help_emptyHistory, R.id.ll_tv_impact, R.id.ll_helpMoneyAmount})
    public void onViewClicked(View view) {
        // Only the settings icon and the empty-history view navigate; the two total rows just send
        // a report, and the impact row also shows a toast explaining what influence counts.
        switch (view.getId()) {
            case R.id.iv_setting:
                PersonActivity.startActivity(getContext());
                break;
            case R.id.ll_helpProjectAmount:
                ReportUtils.getInstance().businessCustomReport("mine_help", null);
                break;
            case R.id.ll_helpMoneyAmount:
                ReportUtils.getInstance().businessCustomReport("mine_donation", null);
                break;
            case R.id.ll_tv_impact:
                SdToast.showNormal("案例通过你的转发后影响到的人");
                ReportUtils.getInstance().businessCustomReport("mine_power", null);
                break;
            case R.id.rl_help_emptyHistory:
                // Posts a jump event naming MainActivity's home view.
                JumpEvent.post(MainActivity.VIEW_HOME);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life so login and logout events reach onWXLogin;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        refreshCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so the presenter asks for the next page; for example,
                // after page 2 this requests page 3.
                currentPage++;
                loadData(currentPage, false);
                // Called as soon as loadData returns rather than from the presenter's callbacks,
                // so closing the indicator does not wait for the response.
                smartFinish();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull from the top drops all loaded rows and starts again from page 1.
                loadData(1, true);
                smartFinish();
            }
        });
    }

    private void initRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcHelpHistory.setLayoutManager(manager);
        adapter = new HelpAdapter(mDataList);
        mRcHelpHistory.setAdapter(adapter);
        mRcHelpHistory.setFocusableInTouchMode(false);
        mRcHelpHistory.requestFocus();
    }

    /**
     * @param pageNumber 当前的页数
     * @param isRefresh  是否是刷新
     */
    private void loadData(int pageNumber, boolean isRefresh) {
        // On refresh the rows are cleared and the adapter is told before the request, so old
        // records are gone before page 1 arrives; pageNumber is not used in this branch.
        if (isRefresh) {
            mDataList.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            fragmentPresenter.getHelpData(currentPage);
        } else {
            // The caller has already moved currentPage, so pageNumber is passed straight through.
            fragmentPresenter.getHelpData(pageNumber);
        }
    }

    private void smartFinish() {
        // Each finish call runs only for the gesture that is active, so finishing a load does not
        // touch the header.
        if (refreshCourse.isRefreshing()) {
            refreshCourse.finishRefresh(true);
        }
        if (refreshCourse.isLoading()) {
            refreshCourse.finishLoadMore(true);
        }
    }

    @Override
    public void fillData(List<HelpBean.HelpRecordListBean> list) {
        // Any non-empty page brings the list back into view, even after the empty view was
        // showing.
        switchHelpList(true);
        // Appends, so pages accumulate; page 1 after a refresh lands on the list cleared in
        // loadData.
        mDataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fillInfoData(UserInfoBean bean) {
        mTvImpact.setText(bean.getInfluence());
        mTvMoneyAmount.setText(bean.getTotalAmount());
        mTvProjectCount.setText(bean.getTotalCase());
    }

    private void switchHelpList(boolean isHistory) {
        // Exactly one of the refresh layout and the empty-history view is visible at a time.
        refreshCourse.setVisibility(isHistory ? View.VISIBLE : View.GONE);
        mRlHelpEmptyHistory.setVisibility(isHistory ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillEmptyData() {
        // 第一页为空时保持页码为1
        if (currentPage > 1) {
            currentPage--;
        }
        // Trace: at page 3, an empty or failed load-more makes currentPage 2 and shows the
        // load-finished toast, so the next load-more asks for page 3 again. At page 1 with no
        // rows, the empty view is shown. At page 1 with rows, only the toast appears.
        if (currentPage != 1 || !mDataList.isEmpty()) {
            SdToast.showNormal("加载完成");
        } else {
            switchHelpList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLogin(LoginEvent event) {
        // Type 0 with user info reloads the header and data, and type 1 resets the screen; any
        // other type changes nothing here.
        final boolean isWXLogin = event.type == 0;
        if (null != event.userInfo && isWXLogin) {
            refreshUserInfo(event.userInfo);
            //第三方登录后，重新加载数据
            currentPage = 1;
            // refreshUserInfo has already cleared mDataList through initUserInfo, so the reloaded
            // page 1 is not appended to old rows.
            this.initData();
        }
        final boolean isLogout = event.type == 1;
        if (isLogout) {
            // Logout restores the default icon, name and empty totals shown before login, and
            // hides the list.
            mIvHead.setImageResource(R.mipmap.ic_launcher);
            mTvName.setText("用户名");
            mTvImpact.setText("");
            mTvMoneyAmount.setText("");
            mTvProjectCount.setText("");
            switchHelpList(false);
        }
    }

    private void refreshUserInfo(UserInfo info) {
        initUserInfo(info.getHeadImgUrl(), info.getNickname(), info.getMobile());
    }

    public void initUserInfo(String headImgUrl, String nickName, String phone) {
        // When logged out, this sets the default name and icon and the empty view, and returns
        // before loading an image or clearing the list.
        if (!TokenManager.getInstance().isLogin()) {
            mTvName.setText("用户名");
            mIvHead.setImageResource(R.mipmap.ic_launcher);
            switchHelpList(false);
            return;
        }
        // Loads the head image as a bitmap, center-cropped, with the launcher icon used both as
        // placeholder and on error.
        Glide.with(getActivity())
                .load(headImgUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(new BitmapImageViewTarget(mIvHead) {
                    @Override
                    protected final void setResource(Bitmap resource) {
                        final FragmentActivity activity = getActivity();
                        // The load can finish after the fragment has left its activity; with no
                        // activity there are no resources to build the drawable from, so the image
                        // is dropped.
                        if (null == activity) {
                            return;
                        }
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        //设置成圆形
                        circularBitmapDrawable.setCircular(true);
                        mIvHead.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Nickname first, then phone, then the default label; for example, an empty nickname and a
        // null phone give "用户名".
        final String username = !TextUtils.isEmpty(nickName) ? nickName : phone;
        final String name = TextUtils.isEmpty(username) ? "用户名" : username;
        mTvName.setText(name);
        // Clears the rows so a following reload starts from an empty list; the adapter is not told
        // here.
        mDataList.clear();
    }
}
