/*
 * Shows the fortune-teller's own page: the shared profile, order, chat and banner areas from the
 * base class plus this role's income figures, which are monthly, accumulated and withdrawable. The
 * presenter delivers everything through showMasterHome, showMoney and onChildLoaded, and each of
 * these caches its values in fields before drawing, so onViewCreated can redraw the income from
 * the cache. Income is reloaded when the fragment resumes, when it is shown again and after a
 * successful withdraw, but only while it is visible, a user is bound and no refresh is running.
 * The sync button disables itself while a reload it started is running, and showMoneyInfo turns it
 * back on.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.MoneyBean;
import com.core.bean.PrivateChatCountsBean;

import com.nc.home.R;
import java.util.List;

public class MineFortunetellerFragment extends BaseMineChildFragment implements FortunetellerHomeView {
    TextView monthIncomeView;
    TextView accumulatedIncomeView;
    TextView withdrawalIncomeView;
    View withdrawView;
    View syncIncomeView;

    MoneyBean moneyBean;

    /**
     * Every condition must hold: a bound user, a visible and resumed fragment with a view, and a
     * refresh layout that is not already refreshing; otherwise the reload is skipped.
     */
    private void refreshIncomeIfVisible() {
        if (userInfo != null && !isHidden() && isResumed() && getView() != null && refreshLayout != null && !refreshLayout.isRefreshing())
            ((FortunetellerHomePresenter) getPresenter()).loadMoney();
    }

    @Override
    void styleOrderTab(TextView view) {
        view.setText("待接单");

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.mine_wait_receive_order);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon's own
        // minimum size is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        view.setCompoundDrawables(null, drawable, null, null);
    }

    public void showMoneyInfo(MoneyBean moneyBean) {
        // Any money result, even an empty one, re-enables the button that the sync click disabled.
        syncIncomeView.setEnabled(true);

        // A missing response or a missing data part shows a dash in all three income fields.
        if (moneyBean == null || moneyBean.data == null) {
            monthIncomeView.setText("—");
            accumulatedIncomeView.setText("—");
            withdrawalIncomeView.setText("—");

            return;
        }

        monthIncomeView.setText(moneyBean.data.monthIncom);
        accumulatedIncomeView.setText(moneyBean.data.totalMoney);
        withdrawalIncomeView.setText(moneyBean.data.cancashMoney);
    }

    @Override
    protected void initUserViews(View view) {
        super.initUserViews(view);
    }

    @Override
    void onConsultTypeChanged(int type) {
        // The labels and the pay tab read the consultType field, while the banner request uses the
        // type argument; the wait-pay tab shows only for type 0.
        waitPayView.setVisibility(consultType == 0 ? View.VISIBLE : View.GONE);
        waitEvaluateView.setText(consultType == 0 ? "待评价" : "已完成");
        Drawable drawable = ContextCompat.getDrawable(getContext(), consultType == 0 ? R.drawable.mine_wait_evaluate : R.drawable.mine_order_complete);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        waitEvaluateView.setCompoundDrawables(null, drawable, null, null);

        getPresenter().loadBanner(type);
    }

    @Override
    void onUserInfoBound(CheckUserInfo.Data.UserInfo userInfo) {
        // No user or no image URL gives the male default avatar; with an image, an empty sex also
        // falls back to the male default.
        if (userInfo == null || TextUtils.isEmpty(userInfo.headImage)) {
            headPortraitView.setImageResource(getDefaultAvatar(true));
        } else {
            ImageLoader.loadAvatar(getContext(), headPortraitView, userInfo.headImage, getDefaultAvatar(TextUtils.isEmpty(userInfo.sex) || userInfo.isMale()));
        }
    }

    static int getDefaultAvatar(boolean male) {
        return male ? R.drawable.default_mine_male : R.drawable.default_mine_female;
    }

    @Override
    void initOrderViews(View view) {
        super.initOrderViews(view);
    }

    void initToolbar(View view) {
        monthIncomeView = (TextView) view.findViewById(R.id.month_income);
        accumulatedIncomeView = (TextView) view.findViewById(R.id.accumulated_income);
        withdrawalIncomeView = (TextView) view.findViewById(R.id.withdrawal_income);
        withdrawView = view.findViewById(R.id.withdraw);
        syncIncomeView = view.findViewById(R.id.sync_income);

        withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 36 is the withdraw request code checked in onActivityResult
                AppRouter.openWithdraw(getActivity(), 36);
            }
        });

        view.findViewById(R.id.account_record_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openMoneyRecords(getActivity());
            }
        });

        syncIncomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only when loadMoney reports that it started a load, so a
                // refused request leaves it clickable.
                if (((FortunetellerHomePresenter) getPresenter()).loadMoney())
                    syncIncomeView.setEnabled(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Income is reloaded only for an OK result of the withdraw request code 36 started above.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 36:
                    refreshIncomeIfVisible();

                    break;
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is created and then discarded; this fragment returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.frag_mine_fortuneteller, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        refreshIncomeIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIncomeIfVisible();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
        // Draws the cached money info, or dashes if none has arrived yet.
        showMoneyInfo(moneyBean);
    }

    @Override
    protected void bindUserName(CheckUserInfo.Data.UserInfo userInfo) {
        super.bindUserName(userInfo);
    }

    @Override
    public void showMasterHome(CheckUserInfo userInfo, MoneyBean moneyBean,
                               BaseHomeModel.OrderCountResult orderCountResult,
                               PrivateChatCountsBean chatCountsBean,
                               boolean hasUnreadMessage, List<BannerBean.DataBean> banner) {
        // The nested user info is unwrapped, and a null at either level leaves the user null.
        this.userInfo = userInfo == null ? null : userInfo.data == null ? null : userInfo.data.userInfo;
        this.moneyBean = moneyBean;
        this.orderData = orderCountResult;
        this.chatCounts = chatCountsBean;
        this.hasUnreadMessage = hasUnreadMessage;
        this.banners = banner;

        // The fields are cached before this check, so data that arrives without a view is drawn
        // later by onViewCreated.
        if (!isAdded() || getView() == null) return;

        showUserInfo(this.userInfo);
        showMoneyInfo(moneyBean);
        setOrderCounts(orderCountResult);
        setChatCount(chatCountsBean);
        setMessageIcon(hasUnreadMessage);
        setBanners(banner);
    }

    @Override
    public void showMoney(MoneyBean moneyBean) {
        // Cached so a rebuilt view shows the latest figures.
        this.moneyBean = moneyBean;

        showMoneyInfo(moneyBean);
    }

    @Override
    public void onChildLoaded(BaseHomeModel.OrderCountResult orderCountResult) {
        this.orderData = orderCountResult;

        setOrderCounts(orderCountResult);
    }
}
