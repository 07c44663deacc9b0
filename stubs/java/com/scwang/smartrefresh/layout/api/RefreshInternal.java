// Stand-in for SmartRefreshLayout 1.x's RefreshInternal: what the layout asks of its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    /** 拖动中；armed 为松手即触发。 */
    void onPulling(boolean armed);

    void onStart();

    /** 结束；返回收起前停留的毫秒数。 */
    int onFinish(boolean success);
}
