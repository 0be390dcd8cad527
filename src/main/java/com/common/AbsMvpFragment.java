/*
 * Fragment base that owns one presenter and forwards its create, restore, save and destroy
 * callbacks to it. A LifecyclePresenter also gets onStart once the fragment's activity exists.
 */
package com.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 持有Presenter的Fragment：在onCreate中创建Presenter，并把生命周期转给它
 */
public abstract class AbsMvpFragment<P extends Presenter> extends BaseFragment {
    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created only when none was injected through setPresenter beforehand,
        // and before super.onCreate runs. A null from createPresenter means no presenter calls are
        // made at all.
        if (presenter == null) {
            presenter = createPresenter();
        }
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
            // Restore follows onCreate and happens only when the fragment is recreated with saved
            // state.
            if (savedInstanceState != null) {
                presenter.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A LifecyclePresenter starts its work once the view and the activity exist.
        if (presenter instanceof LifecyclePresenter) {
            ((LifecyclePresenter) presenter).onStart(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
