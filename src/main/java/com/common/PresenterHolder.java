/*
 * A Fragment that holds one presenter of any type; create or setPresenter stores it and
 * getPresenter returns it unchanged.
 */
package com.common;

import android.support.v4.app.Fragment;

public class PresenterHolder<P> extends Fragment {
    P presenter;

    public static <PP> PresenterHolder<PP> create(PP presenter) {
        PresenterHolder<PP> holder = new PresenterHolder<>();
        holder.setPresenter(presenter);
        return holder;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
