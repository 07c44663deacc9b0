/*
 * Declares the view and presenter pair for the personal page: the presenter loads user info and a
 * paged help list, and the view receives the user info, a list of help records, or an empty-state
 * call.
 */
package com.cynebex.gongyi.main.view.fragment.mine;

import com.zenvotia.common.base.BaseViewContract;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;
import com.cynebex.gongyi.main.view.fragment.mine.entity.UserInfoBean;

import java.util.List;

public interface MineContract {

    interface View extends BaseViewContract {
        //填充用户个人信息
        void fillInfoData(UserInfoBean userInfoBean);

        //填充帮助列表数据
        void fillData(List<HelpBean.HelpRecordListBean> helpRecordList);

        //填充空页面
        void fillEmptyData();
    }

    interface Presenter {
        //获取个人用户信息数据
        void getUserInfoData();

        //获取帮助列表数据
        void getHelpData(int page);
    }
}
