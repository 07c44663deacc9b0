/*
 * Shows a paged, pull-to-refresh list of info items for the logged-in user, with an empty or
 * logged-out placeholder shown in its place when needed. initData either starts from an empty
 * entity and loads the first page, or shows an entity that was passed in. loadData checks login,
 * resets the anchor on refresh and asks the presenter for the page after the current anchor id.
 * The presenter answers through fillData, which appends rows and advances the anchor, or through
 * displayEmptyLayout or displayUnLogin. The adapter shares infoEntity's list, so after the adapter
 * exists that list is changed in place and not replaced.
 */
package com.cynebex.gongyi.main.view.fragment.info;

import android.annotation.SuppressLint;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.report.base.BaseReportFragment;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.info.adapter.InfoAdapter;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoFragment extends BaseReportFragment<InfoPresenter> implements InfoContract.View {

    public static final String KEY_RED_SIZE = "redsize";
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.ll_empty)
    View mllEmpty;

    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.refresh_course)
    SmartRefreshLayout refreshCourse;
    /**
     * Holds the anchor id, the next-page flag and the row list the adapter shows. It stays null
     * until initData unless one was passed to the constructor.
     */
    public InfoEntity infoEntity;

    private InfoAdapter mAdapter;

    public InfoFragment() {

    }
    /**
     * A passed entity is shown as it is, with no first load, unless a login event arrives before
     * the view exists.
     */
    @SuppressLint("ValidFragment")
    public InfoFragment(InfoEntity infoEntity) {
        this.infoEntity=infoEntity;
    }

    @OnClick(R.id.ll_empty)
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.ll_empty:
                // The placeholder text decides what a tap does: only the not-logged-in text opens
                // login, and with the no-data text a tap does nothing.
                String noLogin = getResources().getString(R.string.course_no_login);
                if (mTvEmpty.getText().toString().contains(noLogin)) {//未登录状态，点击跳转登录
                    LoginSelectActivity.startActivity(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public InfoPresenter getPresenter() {
        return new InfoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    public void initData() {
        super.initData();

        // With no entity, an empty list is created before loadData, so fillData has a list to
        // append to and the adapter has a list to hold.
        if (infoEntity==null){
            infoEntity = new InfoEntity();
            infoEntity.setList(new ArrayList<>());
            loadData(true);
        }else {
            // A passed entity skips loading, and displayEmptyLayout shows either its rows or the
            // placeholder, depending on whether the list has rows.
            displayEmptyLayout();
        }
        // On this first call mAdapter is still null inside loadData, so loadData skips the notify.
        // Because the adapter shares infoEntity's list, later appends show up after
        // notifyDataSetChanged.
        mAdapter = new InfoAdapter(R.layout.info_list_item, infoEntity.getList());
        rvCourse.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        refreshCourse.setRefreshHeader(new ClassicsHeader(getContext()).setFinishDuration(0));
        refreshCourse.setRefreshFooter(new ClassicsFooter(getContext()).setFinishDuration(0));
        refreshCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When the last response said there is no next page, load more only closes the
                // footer.
                if (infoEntity.isNextPage()) loadData(false);
                // smartFinish runs as soon as loadData returns, not from the presenter's
                // callbacks.
                smartFinish();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                loadData(true);
                smartFinish();
            }
        });

        initRecycle();
    }

    /**
     * 初始化recycleview
     */
    private void initRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCourse.setLayoutManager(manager);

    }

    /**
     * Besides reporting login, this call sets the placeholder state. When logged in it sets the
     * no-data text and enables refresh; otherwise it shows the logged-out layout. So every
     * loadData call refreshes that state too.
     */
    private boolean isLogin() {
        boolean isLogin = TokenManager.getInstance().isLogin();
        if (isLogin) {
            loginState(R.string.emp_no_data, true);
        } else {
            displayUnLogin();
        }
        return isLogin;
    }


    /**
     * True means a fresh load: it resets the anchor to 0 and clears the list (and the shown rows)
     * before the request.
     */
    private void loadData(boolean refresh) {
        // While logged out, nothing is requested and the logged-out layout stays shown.
        if (!isLogin()) {
            return;
        }
        if (refresh) {
            // Anchor 0 marks the first page, and for it the presenter also turns load more back
            // on.
            infoEntity.setAnchorId(0);
            infoEntity.getList().clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
        fragmentPresenter.req(infoEntity.getAnchorId());
    }


    @Override
    public void displayEmptyLayout() {
        // The placeholder appears only when there are no rows at all, so a failed load more keeps
        // the rows already loaded on screen.
        if (infoEntity==null || infoEntity.getList() == null || infoEntity.getList().isEmpty()) {
            mllEmpty.setVisibility(android.view.View.VISIBLE);
            rvCourse.setVisibility(android.view.View.GONE);
            ((MainActivity) getActivity()).bottomBar.setRedIndex(-1);

        } else {
            mllEmpty.setVisibility(android.view.View.GONE);
            rvCourse.setVisibility(android.view.View.VISIBLE);

        }
        // The login prompt inside the placeholder is hidden in both branches; only displayUnLogin
        // shows it.
        mllEmpty.findViewById(R.id.tv_info_login).setVisibility(android.view.View.GONE);
    }

    private void smartFinish() {
        // Each finish call runs only while its animation is active, so finishing a refresh does
        // not also close the footer.
        if (refreshCourse.isRefreshing()) refreshCourse.finishRefresh(true);
        if (refreshCourse.isLoading()) refreshCourse.finishLoadMore(true);
    }

    private void loginState(@StringRes int id, boolean enable) {
        mTvEmpty.setText(getString(id));
        // Callers pass false only for the logged-out state, so the refresh layout is enabled
        // whenever the no-data text is set.
        refreshCourse.setEnabled(enable);
    }

    @Override
    public void displayUnLogin() {
        mllEmpty.setVisibility(android.view.View.VISIBLE);
        mllEmpty.findViewById(R.id.tv_info_login).setVisibility(android.view.View.VISIBLE);
        loginState(R.string.course_no_login, false);
        ((MainActivity) getActivity()).bottomBar.setRedIndex(-1);
    }

    @Override
    public void fillData(InfoEntity entity) {
        // The returned anchor id becomes the start of the next request. For example, after a page
        // that returns anchor id 57, the next load more sends anchorId 57.
        infoEntity.setAnchorId(entity.getAnchorId());
        infoEntity.setNextPage(entity.isNextPage());
        // Load more is turned off on the last page and comes back only through a request with
        // anchor 0, which is a refresh.
        if (!infoEntity.isNextPage()) setEnableLoadMore(false);
        // Rows are appended to the list the adapter already holds, so notifyDataSetChanged is
        // enough to show them.
        infoEntity.getList().addAll(entity.getList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        refreshCourse.setEnableLoadMore(enable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering login events to a destroyed fragment, and
        // from holding on to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Before the tab is first opened there is no view yet: drop any passed entity so that
        // initData loads (or prompts) for the new login state.
        if (mAdapter == null) {
            infoEntity = null;
            return;
        }
        // Resetting the flag lets load more fetch again after an earlier last page.
        infoEntity.setNextPage(true);
        // Type 0 restores the no-data text, enables refresh and reloads from the first page. Any
        // other type clears the rows and shows the logged-out layout.
        if (event.type == 0) {
            loginState(R.string.emp_no_data, true);
            loadData(true);
        } else {
            if (infoEntity != null) infoEntity.getList().clear();
            mAdapter.notifyDataSetChanged();
            displayUnLogin();
        }
    }
}
