package com.nc.home.ui;

/**
 * A home screen that shows the order counts loaded for its consult type.
 */
public interface HomeView {
    void onChildLoaded(BaseHomeModel.OrderCountResult orderCountResult);
}
