/*
 * Shows a two-column grid of revelation entries and lets the user open, like or delete each one.
 * The fragment creates a RevelationListPresenter in onCreate, attaches itself as its view and
 * forwards page requests with the list key and page number. The presenter answers through the view
 * callbacks, which fill the adapter, update an item's like count and state, or remove a deleted
 * row by its position. Like and delete requests show one shared progress dialog only when the
 * presenter accepts them, and the presenter's finish callbacks dismiss it. onDestroy detaches the
 * presenter so later network results are dropped.
 */
package com.nc.homesecondary.ui.revelation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.DensityUtils;
import com.common.utils.ToastUtils;
import com.common.widget.GridSpacingItemDecoration;
import com.core.bean.revelation.RevelationListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.RevelationListAdapter;

import java.util.List;

import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;

public class RevelationListFragment extends BaseDelayViewFragment<RevelationListBean.DataBean>
        implements RevelationListView {

    /**
     * Created in onCreate and nulled in onDestroy; the click and paging callbacks that use it
     * assume the fragment is between those two points.
     */
    private RevelationListPresenter presenter;

    /**
     * Built from the application context each time the fragment attaches.
     */
    UserInfo userInfoRegister;
    /**
     * Created lazily by getProgressDialog and shared by like and delete requests.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so a second delete tap while this dialog is showing can be ignored.
     */
    AppCompatDialog confirmDialog;

    @Override
    protected Class<? extends BasePageAdapter<RevelationListBean.DataBean, ?>> createAdapterClass() {
        return RevelationListAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_revelation_list;
    }

    @Override
    protected void setupLayoutManager() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        // 25dp is converted to pixels for the current screen, e.g. 50px at density 2.0, and used
        // as the spacing for the two spans.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(getContext(), 25.0F), true));
    }

    /**
     * Creates the dialog on first use and returns the same instance afterwards, so the presenter's
     * finish callbacks dismiss exactly the dialog that was shown.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("请稍等......");
        }
        return progressDialog;
    }

    @Override
    public void onRefreshStart() {
        // The presenter calls this when a list load fails; it re-runs the base class's lazy load
        // instead of showing an error.
        dispatchLazyLoad();
    }

    @Override
    public void onRefreshEnd() {
        // The presenter calls this when a delete request fails.
        ToastUtils.show("删除失败，当前网络状态不好，请稍后重试！");
    }

    /**
     * Returns early while a confirm dialog is visible, so repeated delete taps don't stack
     * dialogs; the id and position captured here go unchanged to the presenter on confirm.
     */
    public void showDeleteConfirmDialog(final String revelationId, final int position) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new AppCompatDialog(getContext());
        // Make the platform title divider invisible, if there is one
        int divierId = confirmDialog.getContext().getResources().getIdentifier("android:id/titleDivider",null,null);
        View divider = confirmDialog.findViewById(divierId);
        if(divider != null){
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // A transparent window background lets only the inflated layout's own shape show.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 250dp in pixels, e.g. 750 at density 3.0; applied to the window only after show().
        int width = (int) (250 * getResources().getDisplayMetrics().density);
        View view = getLayoutInflater().inflate(R.layout.dlg_confirm_delete_revelation, null);
        confirmDialog.setContentView(view);
        view.findViewById(R.id.dlg_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        view.findViewById(R.id.dlg_button_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // The presenter returns false while an earlier delete is still in flight,
                        // and then no progress dialog is shown.
                        if (presenter.deleteRevelation(revelationId, position)) {
                            getProgressDialog().show();
                        }
                    }
                });
        confirmDialog.show();

        // The width is set once the dialog is showing; the height keeps the window's existing
        // value.
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);

    }



    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // Asks for the adapter's next page of the same list key used for the first page.
        loadRevelations(getListKey(), getAdapter().getNextPage());
    }

    @Override
    public void showNoMoreData() {
        // Reached from the presenter's like onFinish, closing the progress dialog after either
        // outcome of a like request.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoadMoreStart() {
        // Reached from the presenter's delete onFinish, closing the progress dialog after either
        // outcome of a delete request.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userInfoRegister = new UserInfoRegister(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RevelationListPresenter(getActivity());
        // State is restored before the view is attached, so the presenter has its state before it
        // can call back.
        presenter.onRestoreState(savedInstanceState);
        presenter.attachView(this);
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            // detach clears the presenter's view reference and disposes any pending load, like or
            // delete request.
            presenter.detach();
            presenter = null;
        }
        // A dialog still showing is dismissed so its window does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    public void showFailure() {
        // The presenter calls this when a like request fails.
        ToastUtils.show("操作失败，当前网络状态不好，请稍后重试！");
    }

    @Override
    public void onLoadMoreEnd() {
        // Reached from the presenter's load onFinish after each list request.
        showDefaultFailure();
    }

    private void loadRevelations(String uid, int currentPage) {
        // The presenter ignores this call while an earlier load is still held.
        presenter.loadList(uid, currentPage);
    }


    @Override
    protected void onAdapterCreated(BasePageAdapter<RevelationListBean.DataBean, ?> adapter) {
        super.onAdapterCreated(adapter);
        ((RevelationListAdapter) adapter).setListener(new RevelationListAdapter.OnRevelationActionListener() {
            @Override
            public void onImageClick(View view, RevelationListAdapter adapter, int position) {
                RevelationListBean.DataBean bean = adapter.getItem(position);
                RevelationDetailActivity.start(getActivity(), bean.id);
            }

            @Override
            public void onFavorClick(View view, RevelationListAdapter adapter, int position) {
                RevelationListBean.DataBean item = adapter.getItem(position);
                // true only when a new like request was started, which is the only case where the
                // progress dialog is shown.
                if (presenter.likeRevelation(item.id, position)) {
                    getProgressDialog().show();
                }
            }

            @Override
            public void onEvaluationClick(View view, RevelationListAdapter adapter, int position) {
                RevelationListBean.DataBean item = adapter.getItem(position);
                RevelationDetailActivity.start(getActivity(), item.id);
            }

            @Override
            public void onDeleteClick(View view, RevelationListAdapter adapter, int position) {
                RevelationListBean.DataBean item = adapter.getItem(position);
                showDeleteConfirmDialog(item.id, position);
            }
        });
    }


    @Override
    public void showTotalCount(int count) {
        // The argument is the adapter position passed through from deleteRevelation, so removeItem
        // drops the row that was tapped.
        ToastUtils.show("删除启示录成功");
        RevelationListAdapter pageAdapter = (RevelationListAdapter) recyclerView.getAdapter();
        pageAdapter.removeItem(count);
    }

    @Override
    public void reloadFirstPage(MyRefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from page 1.
        loadRevelations(getListKey(), 1);
    }

    @Override
    public void showRevelations(List<RevelationListBean.DataBean> bean) {
        setData(bean);
    }

    @Override
    public void updateItemState(int count, int position) {
        RevelationListAdapter listAdapter = (RevelationListAdapter) recyclerView.getAdapter();
        RevelationListBean.DataBean dataBean = listAdapter.getItem(position);
        // count comes from the server's like result, e.g. 12 becomes likenum "12".
        dataBean.likenum = String.valueOf(count);
        // Toggle the like state
        dataBean.isLike = dataBean.favored() ? "0" : "1";
        listAdapter.updateItem(dataBean, position);
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        reloadFirstPage(refreshLayout);
    }
}
