/*
 * Click listener that forwards each click, together with the fixed position it was built with, to
 * a ClickHandler, so one handler can serve several views.
 */
package com.nc.user.generated;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    final ClickHandler handler;
    final int position;

    public PositionClickListener(ClickHandler handler_, int position_) {
        this.handler = handler_;
        this.position = position_;
    }

    @Override
    public void onClick(View view) {
        handler.onPositionClick(position, view);
    }

    public interface ClickHandler {
        void onPositionClick(int position, View view);
    }
}
