/*
 * Holds the user, order counts, chat counts, unread flag, banners and consult type in fields, and
 * replays them onto the views once onViewCreated has found those views. The presenter feeds the
 * fragment through HomeView and the user-info listener after attachPresenter registers it, and
 * pull-to-refresh reloads the banners for the selected consult type. Subclasses fill three hooks:
 * styling the first order tab, reacting to a consult type change, and binding the rest of the user
 * info. Taps go to login or the profile through the parent home fragment, and to notices,
 * settings, order lists or banner targets through the app router.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.AppRouter;
import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.OrderCountBean;
import com.core.bean.PrivateChatCountsBean;
import com.nc.home.R;

import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;

/**
 * The "mine" page of a user or of a master: the user's header, the consult type (0 service
 * orders, 1 quick tests) with its order counts, the chat count, the notice icon, the icon banners
 * and the settings entry. The subclass shows its own part and names its order tab.
 */
public abstract class BaseMineChildFragment extends BaseHomeChildFragment implements HomeView, BaseHomePresenter.UserInfoListener {
    /**
     * Request codes for the settings and notice screens; the hosting Activity's onActivityResult
     * passes their results on to the home's child fragments.
     */
    static final int REQUEST_CODE_SETTINGS = 3;
    static final int REQUEST_CODE_NOTICE = 4;

    CheckUserInfo.Data.UserInfo userInfo;
    MyRefreshLayout refreshLayout;
    TextView waitPayView;
    TextView inProgressView;
    TextView waitEvaluateView;
    ImageView headPortraitView;
    TextView userNameView;
    TextView serviceTypeView;
    TextView quickTestTypeView;
    TextView chatCountView;
    ImageView messageView;
    LinearLayout bannerGroup;
    /**
     * 0 selects service orders and any other value selects quick tests; refreshes send it with the
     * banner load.
     */
    int consultType;
    BaseHomeModel.OrderCountResult orderData;
    PrivateChatCountsBean chatCounts;
    boolean hasUnreadMessage;
    List<BannerBean.DataBean> banners;
    /**
     * The number of usable coupons.
     */
    int pageIndex;

    abstract void styleOrderTab(TextView view);

    abstract void onConsultTypeChanged(int type);

    abstract void onUserInfoBound(CheckUserInfo.Data.UserInfo userInfo);

    @Override
    public void attachPresenter(BaseHomePresenter presenter) {
        // Registers this fragment both as the presenter's view and as a user-info listener, so
        // profile changes reach onUserInfoChanged.
        super.attachPresenter(presenter);
        presenter.attachView(this);
        presenter.addUserInfoListener(this);
    }

    /**
     * A new profile (the profile editor's result): the header shows it at once.
     */
    @Override
    public void onUserInfoChanged(CheckUserInfo.Data.UserInfo info) {
        userInfo = info;
        // Before the view exists only the field is set, and onViewCreated shows it later;
        // showUserInfo would otherwise touch a null name view.
        if (getView() != null) {
            showUserInfo(info);
        }
    }

    @Override
    public void onUserInfoLoaded(CheckUserInfo.Data.UserInfo info) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reports index 3 only when created visible; onHiddenChanged reports it when a hidden page
        // is shown later.
        if (!isHidden()) {
            visibilityCallback.onVisible(3);
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            visibilityCallback.onVisible(3);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used, so onLoadMore is left empty.
        refreshLayout.setLoadEnabled(false);
        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
            @Override
            public void onRefresh(MyRefreshLayout layout) {
                // A refresh reloads the banners for the consult type selected at that moment.
                getPresenter().loadBanner(consultType);
            }

            @Override
            public void onAutoRefresh(MyRefreshLayout layout) {
                getPresenter().loadBanner(consultType);
            }

            @Override
            public void onLoadMore(MyRefreshLayout layout) {
            }
        });
        // The views must be found before the replay below, because every setter dereferences them.
        initUserViews(view);
        initOrderViews(view);

        // Puts the values held in fields back on a rebuilt view.
        showUserInfo(userInfo);
        setOrderCounts(orderData);
        setChatCount(chatCounts);
        setMessageIcon(hasUnreadMessage);
        setBanners(banners);
        // Runs last, so the subclass's onConsultTypeChanged sees views that are already filled.
        selectConsultType(consultType);
    }

    protected void initUserViews(View view) {
        headPortraitView = (ImageView) view.findViewById(R.id.head_portrait);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        messageView = (ImageView) view.findViewById(R.id.message);
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the parent fragment is a BaseHomeFragment; any other parent fails this
                // cast on the first tap.
                BaseHomeFragment home = (BaseHomeFragment) getParentFragment();
                if (getPresenter().isLoggedIn()) {
                    home.openPersonalInfo();
                } else {
                    home.openLogin();
                }
            }
        };
        headPortraitView.setOnClickListener(userClick);
        userNameView.setOnClickListener(userClick);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openNotice(getActivity(), REQUEST_CODE_NOTICE);
            }
        });
        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/settings/aty/setting").navigation(getActivity(), REQUEST_CODE_SETTINGS);
            }
        });
    }

    void initOrderViews(View view) {
        serviceTypeView = (TextView) view.findViewById(R.id.consult_type_service);
        quickTestTypeView = (TextView) view.findViewById(R.id.consult_type_quick_test);
        waitPayView = (TextView) view.findViewById(R.id.wait_pay);
        inProgressView = (TextView) view.findViewById(R.id.in_progress);
        waitEvaluateView = (TextView) view.findViewById(R.id.wait_evaluate);
        chatCountView = (TextView) view.findViewById(R.id.chat_count);
        bannerGroup = (LinearLayout) view.findViewById(R.id.icon_banners);
        // Only the first order tab gets the subclass's style.
        styleOrderTab(waitPayView);
        serviceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsultType(0);
            }
        });
        quickTestTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsultType(1);
            }
        });
        // A tab's position here (0, 1, 2) is the index that openOrders maps to an order list.
        View[] tabs = {waitPayView, inProgressView, waitEvaluateView};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrders(index);
                }
            });
        }
    }

    /**
     * The order lists behind the three order tabs, those their counts name: service orders
     * waiting, in progress and to evaluate (types "0", "1", "2"), or the quick tests to pay, in
     * progress and done (page types 2, 1, 0).
     */
    void openOrders(int tab) {
        if (consultType == 0) {
            AppRouter.openMyOrdersByType(getContext(), String.valueOf(tab));
        } else {
            AppRouter.openMyQuickTestByType(getContext(), 2 - tab);
        }
    }

    void selectConsultType(int type) {
        consultType = type;
        serviceTypeView.setSelected(type == 0);
        // Any type other than 0 selects the quick-test view, so exactly one of the two views is
        // selected.
        quickTestTypeView.setSelected(type != 0);
        onConsultTypeChanged(type);
    }

    protected void bindUserName(CheckUserInfo.Data.UserInfo userInfo) {
        // A null user means nobody is logged in, so the name slot shows the login/register prompt
        // instead.
        userNameView.setText(userInfo == null ? "登录/注册" : userInfo.nickName);
    }

    void showUserInfo(CheckUserInfo.Data.UserInfo userInfo) {
        this.userInfo = userInfo;
        bindUserName(userInfo);
        onUserInfoBound(userInfo);
    }

    /**
     * Shows the counts of the order tabs in the order the model loaded them; two counts (quick
     * tests) go to the last two tabs.
     */
    void setOrderCounts(BaseHomeModel.OrderCountResult result) {
        // Ends the refresh before the null check, so a null result still stops the refresh
        // indicator.
        refreshLayout.finishRefresh();
        TextView[] tabs = {waitPayView, inProgressView, waitEvaluateView};
        if (result == null || result.orders == null) {
            return;
        }
        // Two counts (quick tests) start at tab 1, three start at tab 0; e.g. counts [4, 7] go to
        // the in-progress and to-evaluate tabs, and the wait-pay tab stays as it is.
        int offset = result.orders.size() < tabs.length ? 1 : 0;
        for (int i = 0; i < result.orders.size() && i + offset < tabs.length; i++) {
            OrderCountBean bean = result.orders.get(i);
            TextView tab = tabs[i + offset];
            // Strips a trailing count such as "(3)" first, so repeated calls replace the number
            // rather than stacking them.
            String label = tab.getText().toString().replaceAll("\\(\\d+\\)$", "");
            // A null bean or a count of 0 leaves the bare label; e.g. a label ending "(3)" with a
            // new count of 5 ends "(5)".
            tab.setText(bean != null && bean.data > 0 ? label + "(" + bean.data + ")" : label);
        }
    }

    void setChatCount(PrivateChatCountsBean counts) {
        // A dash stands in for the count until chat counts arrive.
        chatCountView.setText(counts == null ? "—" : String.valueOf(counts.data));
    }

    void setMessageIcon(boolean hasUnread) {
        // Stored so onViewCreated can restore the icon's activated state.
        hasUnreadMessage = hasUnread;
        messageView.setActivated(hasUnread);
    }

    /**
     * The icon banners: a tap opens the banner's page or its target.
     */
    void setBanners(List<BannerBean.DataBean> banners) {
        // Stored before the null check, so a null list also clears the stored banners.
        this.banners = banners;
        // Old icons go first, so repeated loads don't append duplicates.
        bannerGroup.removeAllViews();
        if (banners == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.mine_icon_banner_size);
        for (final BannerBean.DataBean banner : banners) {
            ImageView icon = new ImageView(getContext());
            // Width 0 with weight 1 splits the row evenly; four banners each take a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setContentDescription(banner.title);
            ImageLoader.loadImage(getContext(), icon, banner.image);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(banner);
                }
            });
            bannerGroup.addView(icon);
        }
    }

    void openBanner(BannerBean.DataBean banner) {
        // Flag "0" with a URL opens a web page with the user's token and the banner id; flag "1"
        // with a target opens a question detail; any other flag, or an empty URL or target, does
        // nothing.
        if ("0".equals(banner.flag) && !TextUtils.isEmpty(banner.url)) {
            AppRouter.openH5TypeTag1(getContext(), banner.url, banner.title, getPresenter().getUserInfoRegister().getToken(), banner.id);
        } else if ("1".equals(banner.flag) && !TextUtils.isEmpty(banner.target)) {
            AppRouter.openQuestionDetailScope(getContext(), banner.target, banner.param);
        }
    }
}
