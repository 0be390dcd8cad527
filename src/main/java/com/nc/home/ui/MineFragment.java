/*
 * Shows a regular user's own page: profile details (sex, zodiac, birthday, age), today's fortune
 * score, follow count, the value shown in the coupon field, a list of ongoing consultations, and
 * the order, chat and banner areas from the base class. showHome caches every value the presenter
 * sends and draws them only when the view exists; onViewCreated redraws from that cache. Follow
 * and unfollow events change the cached follow count locally, so the number updates without a
 * reload. Tapping a consultation opens its chat for the current user.
 */
package com.nc.home.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.common.utils.ImageLoader;
import com.common.utils.TimeUtils2;
import com.core.bean.BannerBean;
import com.core.bean.ChatListBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.FollowCountBean;
import com.core.bean.HomeFortuneBean;
import com.core.bean.PrivateChatCountsBean;
import com.nc.home.R;
import com.nc.home.adapter.MineDoingAdapter;

import java.util.List;

import app.share.ShareEvents;
import tzy.base.BaseRecyclerAdapter;

public class MineFragment extends BaseMineChildFragment implements HomeView2 {
    /**
     * Year, month, day and hour pattern used when showing the birthday.
     */
    private static final String dateFormat = "yyyy年MM月dd日 HH时";
    private static int getSexIcon(boolean male) {
        return male ? R.drawable.mine_sex_male : R.drawable.mine_sex_famale;
    }
    ImageView sexView;
    TextView attributeView;

    TextView ageView;
    TextView birthdayView;
    TextView scoreView;
    TextView couponView;
    TextView concernView;

    RecyclerView consultListView;
    View consultListGroupView;

    HomeFortuneBean fortuneBean;
    FollowCountBean followCountBean;
    ChatListBean chatListBean;

    private void initConsultList(View view) {
        RecyclerView consultListView = this.consultListView =
                (RecyclerView) view.findViewById(R.id.consult_list);

        // Turned off so the list moves with its scrolling parent instead of scrolling by itself.
        consultListView.setNestedScrollingEnabled(false);

        consultListView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseRecyclerAdapter adapter = new MineDoingAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                // Clicks before a user is bound are ignored, because the chat needs the user id.
                if (userInfo == null) return;

                ChatListBean.DataBean dataBean = (ChatListBean.DataBean) adapter.getItem(position);
                // Opens the chat for the tapped row's order, using the current user's id.
                AppRouter.openChat(getActivity(), userInfo.userId, null, dataBean.orderId);
            }
        });
        consultListView.setAdapter(adapter);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_mine_doing));
        consultListView.addItemDecoration(itemDecoration);
        // This whole group is hidden by showConsultList when the list is empty.
        consultListGroupView = view.findViewById(R.id.mine_consult_list_group);
    }

    @Override
    void styleOrderTab(TextView view) {
        view.setText("待付款");
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.mine_wait_pay);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        view.setCompoundDrawables(null, drawable, null, null);
    }

    public void onFollowChanged(boolean isYes) {
        updateFollowCount(isYes);
    }

    @Override
    void onUserInfoBound(CheckUserInfo.Data.UserInfo userInfo) {
        // Without a user, the zodiac avatar map is read with a null key; with a user, the head
        // image is loaded with the avatar for their zodiac passed as the fallback image.
        if (userInfo == null) headPortraitView.setImageResource(UserInfoRegister.ZODIAC_AVATARS.get(null));
        else {
            ImageLoader.loadImage(getContext(), headPortraitView,
                    userInfo.headImage, 0, UserInfoRegister.ZODIAC_AVATARS.get(userInfo.zodiac));
        }
    }

    @Override
    void onConsultTypeChanged(int type) {
        // The labels follow the consultType field, while the banner request uses the type
        // argument.
        waitPayView.setText(consultType == 0 ? "待付款" : "待支付");
        waitEvaluateView.setText(consultType == 0 ? "待评价" : "已完成");
        Drawable drawable = ContextCompat.getDrawable(getContext(), consultType == 0 ? R.drawable.mine_wait_evaluate : R.drawable.mine_order_complete);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        waitEvaluateView.setCompoundDrawables(null, drawable, null, null);

        getPresenter().loadBanner(type);
    }

    void initToolbar(View view) {
        scoreView = (TextView) view.findViewById(R.id.score);
        couponView = (TextView) view.findViewById(R.id.coupon);
        concernView = (TextView) view.findViewById(R.id.concern);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.frag_mine, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be looked up before showFortune and showConsultList write to them, so
        // each lookup runs first.
        initToolbar(view);
        // Redraws the cached fortune, follow count and page index, which are all null or zero
        // before the first showHome.
        showFortune(fortuneBean, followCountBean, pageIndex);

        initConsultList(view);
        showConsultList(chatListBean);
    }

    @Override
    protected void initUserViews(View view) {
        super.initUserViews(view);

        sexView = (ImageView) view.findViewById(R.id.sex);
        attributeView = (TextView) view.findViewById(R.id.attribute);
        ageView = (TextView) view.findViewById(R.id.age);
        birthdayView = (TextView) view.findViewById(R.id.birthday);
    }

    @Override
    void initOrderViews(View view) {
        super.initOrderViews(view);

        view.findViewById(R.id.coupon_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareEvents.recordEvent(getContext(), "mine_coupon");
                AppRouter.openCoupons(getContext());
            }
        });
        view.findViewById(R.id.concern_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareEvents.recordEvent(getContext(), "mine_concern");
                AppRouter.openConcernedPage(getContext());
            }
        });
    }

    @Override
    protected void bindUserName(CheckUserInfo.Data.UserInfo userInfo) {
        super.bindUserName(userInfo);

        // With no user, every field shows a dash and the male icon stays visible.
        if (userInfo == null) {
            sexView.setImageResource(getSexIcon(true));
            sexView.setVisibility(View.VISIBLE);
            attributeView.setText("—");
            attributeView.setVisibility(View.VISIBLE);
            birthdayView.setText("—");
            birthdayView.setVisibility(View.VISIBLE);
            ageView.setText("—");
            ageView.setVisibility(View.VISIBLE);
        } else {
            sexView.setImageResource(getSexIcon(userInfo.isMale()));
            // Empty fields are made INVISIBLE rather than GONE, so they keep their space in the
            // layout.
            if (TextUtils.isEmpty(userInfo.sex)) sexView.setVisibility(View.INVISIBLE); else sexView.setVisibility(View.VISIBLE);
            attributeView.setText(userInfo.zodiac);
            if (TextUtils.isEmpty(userInfo.zodiac)) attributeView.setVisibility(View.INVISIBLE); else attributeView.setVisibility(View.VISIBLE);
            // A non-empty birthday string is reformatted with the year-month-day-hour pattern.
            birthdayView.setText(TextUtils.isEmpty(userInfo.birthday) ? null : TimeUtils2.formatDate(dateFormat, userInfo.birthday));
            if (TextUtils.isEmpty(userInfo.birthday)) birthdayView.setVisibility(View.INVISIBLE); else birthdayView.setVisibility(View.VISIBLE);
            // The text is set even when age is empty, but the view is hidden on the next line in
            // that case.
            ageView.setText("[ " + userInfo.age + "岁 ]");
            if (TextUtils.isEmpty(userInfo.age)) ageView.setVisibility(View.INVISIBLE); else ageView.setVisibility(View.VISIBLE);
        }
    }

    public void updateFollowCount(boolean isYes) {
        // Without a loaded follow count there is nothing to adjust.
        if (followCountBean == null) return;
        int followCount = followCountBean.data;
        // Keep the count inside 0..Integer.MAX_VALUE
        if (followCount < 0 || (isYes ? followCount == Integer.MAX_VALUE : followCount == 0)) return;
        if (isYes) {
            followCountBean.data = ++followCount;
        } else {
            followCountBean.data = --followCount;
        }

        // The cached count is updated even without a view, so the next onViewCreated shows the new
        // value.
        if (getView() == null) return;

        showFollowCount(followCountBean);
    }

    private void showFollowCount(FollowCountBean followCountBean) {
        // No data shows a dash; otherwise the integer count is shown as text.
        if (followCountBean == null) this.concernView.setText("—"); else this.concernView.setText(String.valueOf(followCountBean.data));
    }

    void showFortune(HomeFortuneBean fortuneBean, FollowCountBean followCountBean, int pageIndex) {
        // A dash appears when there is no data or the birthday is not filled in, because no score
        // can be shown then.
        if (fortuneBean == null || fortuneBean.data == null || !fortuneBean.data.hasBirthdayFilled()) this.scoreView.setText("—");
        else {
            String todayFortune = fortuneBean.data.todayFortune;
            // A score without a percent sign gets one appended, so "85" is shown as "85%".
            if (!todayFortune.contains("%")) todayFortune += "%";
            this.scoreView.setText(todayFortune);
        }

        showFollowCount(followCountBean);
        // The coupon field shows the pageIndex value as text.
        this.couponView.setText(String.valueOf(pageIndex));
    }

    void showConsultList(ChatListBean chatListBean) {
        MineDoingAdapter adapter = (MineDoingAdapter) consultListView.getAdapter();

        // A null chat list is passed to the adapter as null, and the item count decides
        // visibility.
        adapter.setData(chatListBean == null ? null : chatListBean.data);

        // The whole consultation group is hidden when the list has no rows.
        consultListGroupView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showHome(CheckUserInfo userInfo, HomeFortuneBean fortuneBean,
                         int pageIndex, FollowCountBean followCountBean,
                         BaseHomeModel.OrderCountResult orderCount, ChatListBean chatList,
                         PrivateChatCountsBean chatCounts, boolean hasUnreadMessage,
                         List<BannerBean.DataBean> bannerList) {

        // The nested user info is unwrapped, and a null at either level leaves the user null.
        this.userInfo = userInfo == null ? null : userInfo.data == null ? null : userInfo.data.userInfo;
        this.fortuneBean = fortuneBean;
        this.pageIndex = pageIndex;
        this.followCountBean = followCountBean;
        this.orderData = orderCount;
        this.chatListBean = chatList;
        this.chatCounts = chatCounts;
        this.hasUnreadMessage = hasUnreadMessage;
        this.banners = bannerList;

        // The fields are cached before this check, so data that arrives before the view exists is
        // drawn later by onViewCreated.
        if (!isAdded() || getView() == null) return;

        showUserInfo(this.userInfo);
        showFortune(fortuneBean, followCountBean, pageIndex);

        setOrderCounts(orderCount);

        showConsultList(chatList);
        setChatCount(chatCounts);
        setMessageIcon(hasUnreadMessage);
        setBanners(bannerList);
    }

    @Override
    public void onChildLoaded(BaseHomeModel.OrderCountResult orderCount) {
        // Cached so the order counts can be drawn again later.
        this.orderData = orderCount;

        setOrderCounts(orderCount);
    }
}
