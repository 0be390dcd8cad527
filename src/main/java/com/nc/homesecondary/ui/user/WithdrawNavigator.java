/*
 * Host callbacks the withdraw fragments use to switch screens or finish.
 */
package com.nc.homesecondary.ui.user;

public interface WithdrawNavigator {
    void showResult();

    void openProtocol();

    void finishWithdraw();
}
