/*
 * Runs the network requests behind the revelation list: loading a page, liking and deleting, each
 * through a repository observable whose results go to an attached RevelationListView. Each kind of
 * request keeps its own Disposable, stored in onSubscribe; while that field is non-null a new
 * request of the same kind is refused, silently for loadList and by returning false for
 * likeRevelation and deleteRevelation. onFinish calls the matching helper, which disposes the
 * request and clears the field if it is not already disposed. The current user's id comes from
 * UserInfoRegister. detach drops the view and disposes every pending request, and each callback
 * checks the view for null before using it.
 */
package com.nc.homesecondary.ui.revelation;

import android.content.Context;
import android.os.Bundle;

import com.common.BaseBeanObserver;
import com.common.BasePresenter;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.core.bean.revelation.RevelationDeleteResultBean;
import com.core.bean.revelation.RevelationFavorResultBean;
import com.core.bean.revelation.RevelationListBean;

import io.reactivex.disposables.Disposable;

public class RevelationListPresenter implements BasePresenter {

    private final RevelationRepository repository;
    private UserInfo userInfoRegister;

    private RevelationListView view;
    /**
     * Non-null while a page load is held; loadList checks it before starting another.
     */
    private Disposable loadDisposable;
    private Disposable favorDisposable;
    private Disposable deleteDisposable;

    public RevelationListPresenter(Context context) {
        repository = new RevelationRepository();
        userInfoRegister = new UserInfoRegister(context.getApplicationContext());
    }


    /**
     * The field is cleared only in the branch where the request was not yet disposed.
     */
    private void disposeLoad(){
        if (loadDisposable != null && ! loadDisposable.isDisposed()){
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    public void attachView(RevelationListView view) {
        this.view = view;
    }


    /**
     * Pages hold 10 items; the first id is the current user's, uid is the list key passed in by
     * the view.
     */
    public void loadList(String uid, int page) {
        if (loadDisposable != null){
            return ;
        }
        repository.listRevelations(userInfoRegister.getUserId(), uid, page, 10)
                .subscribe(new BaseBeanObserver<RevelationListBean>() {
                    @Override
                    public void onSuccess(RevelationListBean bean) {
                        super.onSuccess(bean);
                        if (view != null){
                            view.showRevelations(bean.data);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        if (view != null){
                            // A failed load makes the view re-run its lazy load.
                            view.onRefreshStart();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing d here, before any result arrives, is what lets the null check
                        // at the start of loadList reject overlapping loads.
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (view != null){
                            view.onLoadMoreEnd();
                        }
                        disposeLoad();
                    }
                });

    }

    /**
     * Returns true only if a request was actually started; the view uses this to decide whether to
     * show its progress dialog.
     */
    public  boolean likeRevelation(final String revelationId, final int position) {
        if (favorDisposable != null){
            return false;
        }
        repository.favorRevelation(userInfoRegister.getUserId(), revelationId)
                .subscribe(new BaseBeanObserver<RevelationFavorResultBean>() {
                    @Override
                    public void onSuccess(RevelationFavorResultBean bean) {
                        super.onSuccess(bean);
                        if (view != null){
                            // bean.data is the new like count, which the view writes into the item
                            // at position.
                            view.updateItemState(bean.data, position);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        favorDisposable = d;
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        if (view != null){
                            view.showFailure();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (view != null){
                            // showNoMoreData dismisses the view's progress dialog here.
                            view.showNoMoreData();
                        }
                        disposeFavor();
                    }
                });
        return true;
    }


    /**
     * Same guard and return rule as likeRevelation, with its own disposable, so a like and a
     * delete can run at the same time.
     */
    public  boolean deleteRevelation(final String revelationId, final int position) {
        if (deleteDisposable != null){
            return false;
        }
        repository.deleteRevelation(userInfoRegister.getUserId(), revelationId)
                .subscribe(new BaseBeanObserver<RevelationDeleteResultBean>() {
                    @Override
                    public void onSuccess(RevelationDeleteResultBean bean) {
                        super.onSuccess(bean);
                        if (view != null){
                            // Passes the adapter position, not a count; the view removes that row.
                            view.showTotalCount(position);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        if (view != null){
                            view.onRefreshEnd();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (view != null){
                            // onLoadMoreStart dismisses the view's progress dialog after a delete.
                            view.onLoadMoreStart();
                        }
                        disposeDelete();
                    }
                });
        return true;
    }


    private void disposeDelete(){
        if (deleteDisposable != null && !deleteDisposable.isDisposed()){
            deleteDisposable.dispose();
            deleteDisposable = null;
        }
    }

    private void disposeFavor(){
        if (favorDisposable != null && ! favorDisposable.isDisposed()){
            favorDisposable.dispose();
            favorDisposable = null;
        }
    }


    @Override
    public void detach() {
        // The view is cleared before the requests are disposed; calling detach again does no harm
        // because each helper checks its field first.
        view = null;
        disposeLoad();
        disposeFavor();
        disposeDelete();
    }

    /**
     * No state is kept, so this hook and the two below leave the Bundles untouched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }
}
