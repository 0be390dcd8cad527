/*
 * Hosts the "mine" screen as a container that shows one of two child fragments in R.id.container
 * and passes presenter results to whichever child is current. The child is picked by the user
 * flag: 0 shows MineFragment and any other value shows MineFortunetellerFragment. setPresenter
 * must run before onActivityCreated, because it registers this fragment as the presenter's view
 * and listener and later calls use getPresenter(). When the user is not logged in, or the
 * presenter reports a login problem, the login screen opens with request code 18, and a RESULT_OK
 * for that code triggers a refresh.
 */
package com.nc.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.core.bean.CheckUserInfo;
import com.core.bean.FollowCountBean;
import com.core.bean.FortuneBean;
import com.core.bean.LoginResultBean;
import com.core.bean.MoneyBean;
import com.core.bean.OrderChatListBean;
import com.core.bean.OrderCountBean;
import com.core.bean.PrivateChatCountsBean;
import com.core.bean.UpdateLoadImgBean;
import com.nc.home.R;

public class MineParentFragment extends BaseHomeFragment implements HomePresenter.Listener, HomePresenter.Callback, MineView {
    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance outlives activity recreation, so onCreate and onDestroy run once per
        // instance and the presenter release in onDestroy happens only on real teardown.
        setRetainInstance(true);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The status bar colour is reapplied here and again when the fragment is unhidden, because
        // the status bar may have been changed while this screen was hidden.
        StatusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        return inflater.inflate(R.layout.frag_mine_parent, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            StatusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        super.setPresenter(presenter);
        // The casts select the interface overloads; the listener added here is removed again in
        // onDestroy.
        getPresenter().setMineView((MineView) this);
        getPresenter().addListener((HomePresenter.Listener) this);
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getPresenter().isLogin()) {
            // A refresh is requested only while the presenter has not loaded data yet, so
            // returning to an already loaded screen shows the child without fetching again.
            boolean refresh = !getPresenter().isLoaded();
            showChildFragment(getPresenter().getUser().getFlag(), refresh);
            if (refresh) {
                getPresenter().refresh();
            }
        } else {
            toLogin();
        }
    }

    /**
     * Only flag 0 selects MineFragment; every other value, including unexpected ones, falls
     * through to the fortuneteller child.
     */
    private void showChildFragment(int type, boolean refresh) {
        if (type == 0) {
            ((BaseMineChildFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFragment.class, R.id.container)).setPresenter(getPresenter());
        } else {
            ((BaseMineChildFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFortunetellerFragment.class, R.id.container)).setPresenter(getPresenter());
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released and then this fragment is unregistered, so no further
        // callbacks reach a destroyed fragment.
        getPresenter().release();
        getPresenter().removeListener((HomePresenter.Listener) this);
        super.onDestroy();
    }

    @Override
    public void toLogin() {
        // Request code 18 is the value that onActivityResult matches below to detect a returning
        // login screen.
        ARouter.getInstance().build("/user/aty/login").withInt("extra_login_type", 1).navigation(getActivity(), 18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK for code 18 (for example a
        // cancelled login), leave the screen unchanged.
        switch (requestCode) {
            case 18:
                // -1 is Activity.RESULT_OK
                if (resultCode == -1) {
                    getPresenter().refresh();
                }
                break;
        }
    }

    @Override
    public void onLoginResult(LoginResultBean data, CheckUserInfo checkUserInfo) {
    }

    @Override
    public void onLoginRequired() {
        toLogin();
    }

    /**
     * This returns whichever child currently occupies the container, so the forwarding callbacks
     * below expect showChildFragment or onUserInfoLoaded to have placed one there first.
     */
    BaseMineChildFragment getChildFragment() {
        return (BaseMineChildFragment) getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onRefreshFinished() {
        getChildFragment().finishRefresh();
    }

    /**
     * The cast requires the current child to be MineFragment, so the presenter must send this
     * callback only for users with flag 0.
     */
    @Override
    public void onUserDataLoaded(CheckUserInfo data, FortuneBean fortuneBean, FollowCountBean complainBean, OrderCountBean orderWaitingBean, OrderCountBean orderServiceBean, OrderCountBean orderCountFinishBean, OrderChatListBean orderChatListBean, PrivateChatCountsBean privateChatCountsBean, long refreshTime) {
        ((MineFragment) getChildFragment()).showUserData(data, fortuneBean, complainBean, orderWaitingBean, orderServiceBean, orderCountFinishBean, orderChatListBean, privateChatCountsBean, refreshTime);
    }

    /**
     * The cast requires the current child to be MineFortunetellerFragment, the one shown for any
     * non-zero flag.
     */
    @Override
    public void onFortunetellerDataLoaded(CheckUserInfo data, MoneyBean moneyBean, OrderCountBean orderModel1, OrderCountBean orderModel2, OrderCountBean orderModel3, PrivateChatCountsBean privateChatCount) {
        ((MineFortunetellerFragment) getChildFragment()).showFortunetellerData(data, moneyBean, orderModel1, orderModel2, orderModel3, privateChatCount);
    }

    /**
     * Nothing happens when the fortuneteller child is shown or no child exists yet, because
     * instanceof is false for both.
     */
    public void setMineChildFlag(boolean b) {
        BaseMineChildFragment mine = getChildFragment();
        if (mine instanceof MineFragment) {
            ((MineFragment) mine).setFlag(b);
        }
    }

    @Override
    public void onLoginExpired() {
        toLogin();
    }

    @Override
    public void onHeadImageUploaded(Bitmap bitmap, UpdateLoadImgBean bean) {
        getChildFragment().showHeadImage(bitmap, bean);
    }

    @Override
    public void onHeadImageUploadFailed() {
        getChildFragment().onHeadImageUploadFailed();
    }

    @Override
    public void onUserInfoLoaded(CheckUserInfo.Data.UserInfo userInfo) {
        // The child is chosen again from the fresh flag, so a flag change swaps the child fragment
        // before the user info is shown.
        if (userInfo.flag == 0) {
            ((MineFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFragment.class, R.id.container)).showUserInfo(userInfo);
        } else {
            ((MineFortunetellerFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFortunetellerFragment.class, R.id.container)).showUserInfo(userInfo);
        }
    }

    @Override
    public void onUserInfoChanged(CheckUserInfo.Data.UserInfo userInfo) {
        // This uses the same dispatch as onUserInfoLoaded, so a changed flag also switches the
        // visible child.
        if (userInfo.flag == 0) {
            ((MineFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFragment.class, R.id.container)).showUserInfo(userInfo);
        } else {
            ((MineFortunetellerFragment) com.common.utils.FragmentUtils.showFragment(getChildFragmentManager(), MineFortunetellerFragment.class, R.id.container)).showUserInfo(userInfo);
        }
    }
}
