/*
 * Shows a refreshable list of private chats through PrivateChatListAdapter. The user id arrives in
 * arguments built by createArguments, and onDestroy disposes any load that is still running.
 */
package prinonia.nc.chat.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.bean.PrivateChatListBean;

import prinonia.nc.chat.adapter.PrivateChatListAdapter;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class PrivateChatListFragment extends BaseRefreshListFragment<PrivateChatListBean.DataBean> {
    /**
     * Key under which createArguments stores the user id.
     */
    private static final String USER_ID_ARG = "private_chat_user_id";
    private io.reactivex.disposables.Disposable loadDisposable;

    @Override
    protected Class<? extends BasePageAdapter<PrivateChatListBean.DataBean, ?>> getAdapterClass() {
        return PrivateChatListAdapter.class;
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadRetry(MyRefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposes only a load that is still active, then drops the reference before the
        // superclass teardown runs.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroy();
    }

    private void handlePage(int page) {

    }

    /**
     * Builds the argument bundle that PrivateChatActivity passes when adding this fragment.
     */
    public static Bundle createArguments(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID_ARG, userId);
        return bundle;
    }
}
