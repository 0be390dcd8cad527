/*
 * Shows one master's profile, loaded by a MasterDetailPresenter that is built for the userId
 * passed in through newArguments. The presenter hands back six beans through showMasterDetail.
 * They are stored in fields, and updateMasterInfo, updateServices and updateEvaluations draw the
 * header, counts, photos, skills, style tags, services and reviews from them. Because the instance
 * is retained, onViewCreated redraws those cached fields each time the view is rebuilt. Follow
 * taps go through the presenter, whose callbacks update followState and the local follower count.
 * Ordering runs from the chat view to the service bottom sheet, then the presenter's createOrder
 * and the order screen, whose result can close this screen and open a chat.
 */
package com.nc.fortuneteller.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AbsMvpFragment;
import com.common.AppRouter;
import com.common.app.AppConfig;
import com.common.app.UserInfoRegister;
import com.common.notify.ResultNotifier;
import com.common.utils.DensityUtils;
import com.common.utils.ImageLoader;
import com.common.utils.TextHighlighter;
import com.common.utils.ToastUtils;
import com.common.utils.statusbar.StatusBarUtils;
import com.common.widget.SimpleDividerItemDecoration;
import com.common.widget.flowlayout.BaseTagAdapter;
import com.common.widget.flowlayout.FlowLayout;
import com.common.widget.flowlayout.TagFlowLayout;
import com.core.bean.CreateOrderBean;
import com.core.bean.FollowResultBean;
import com.core.bean.MasterDetailInfoBean;
import com.core.bean.MasterDetailsAllImageBean;
import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterEvaluationListBean;
import com.core.bean.MasterIsFollowBean;
import com.core.bean.MasterServiceBean;
import com.core.bean.OrderInfoBean;
import com.nc.fortuneteller.R;
import com.nc.fortuneteller.adapter.MaxEvaluationAdapter;
import com.nc.fortuneteller.adapter.ServiceAdapter;
import com.nc.fortuneteller.adapter.SkillAdapter;
import com.nc.fortuneteller.widgets.ServiceRecyclerView;

import prinonia.nc.chat.ui.PictureDialog;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * 名人详情
 */
public class FortunetellerDetailsFragment extends AbsMvpFragment<MasterDetailPresenter> implements MasterDetailView {

    /**
     * The class name doubles as a prefix for the argument keys below, so they cannot clash with
     * keys from other screens.
     */
    static final String TAG = FortunetellerDetailsFragment.class.getName();

    /**
     * Request code for the order screen opened in onOrderCreated. An OK result that carries an
     * order extra closes this screen and opens the chat.
     */
    private static final int REQUEST_ORDER_CHAT = 1;//填写订单去聊天

    /**
     * The keys are written by newArguments and read back in onCreate, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_USER_ID = TAG + ".user_id";
    private static final String EXTRA_SELECTED_SERVICE_ID = TAG + ".selected_service_id";

    NestedScrollView scrollView;
    RecyclerView evaluationRecyclerView;//用户评论的列表
    View chatView;
    View evaluationMoreView;//查看所有评论的入口
    View emptyEvaluationView;//暂无评论的视图
    TextView workingTimeView; //工作年限
    TextView skillView; //擅长领域
    View flowLayoutGroup; // 风格布局容器
    TagFlowLayout tagFlowLayout; //风格
    RecyclerView skillRecyclerView;//术士简介布局
    /**
     * Filled by index in updateMasterInfo from the split authentication string. Only the first
     * three entries can be shown; unused slots are hidden.
     */
    private TextView[] authenticationViews;
    /**
     * Thumbnails for the first images in allImages; updatePhotos shows as many as there are
     * images, up to the three views.
     */
    private ImageView[] photoViews;
    private TextView photoMoreView;
    private ViewGroup photoGroup; //图片容器
    private Toolbar toolbar;
    ServiceRecyclerView serviceRecyclerView;//服务项目列表
    BottomSheetDialog serviceDialog;//弹出项目
    /**
     * Together with the item height, this caps the bottom sheet list height. For example, a 60px
     * item at density 2 gives 60 * 6 + 10 = 370px.
     */
    private static final int MAX_VISIBLE_SERVICES = 6;//服务项目可见最大数量

    private String userId;
    /**
     * The service to preselect. It is applied only when updateServices runs with true, which
     * happens after the presenter delivers data.
     */
    private String selectedServiceId;

    private ImageView headImageView;
    private ImageView headBgImageView;//头像背景
    TextView nameView;//术士名字
    TextView concernView;//关注布局
    TextView subtitleView;//术士头像下面的简介
    TextView answerNumView;//解答数量布局
    TextView focusNumView;//关注数量布局
    TextView commentsNumView;//好评数量布局
    ViewGroup detailGroup;//术士详情头部布局


    /**
     * These six fields hold the last presenter result and stay null until showMasterDetail runs.
     * Since the instance is retained, they outlive view recreation and are redrawn in
     * onViewCreated.
     */
    MasterDetailsBean_v_1_4 masterDetails;//大师信息
    MasterIsFollowBean followState;//是否已经关注大师
    MasterDetailsAllImageBean allImages;//展示的所有图片
    MasterDetailInfoBean skillInfo;//擅长技能
    MasterServiceBean serviceInfo;//大师服务
    MasterEvaluationListBean evaluationList;//评论列表
    /**
     * One adapter lives for the whole fragment instance and is reattached to each new service list
     * that initServiceDialog builds. The pay button reads the user's selection from it.
     */
    final ServiceAdapter serviceAdapter = new ServiceAdapter();//服务项目适配器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read first, so userId is set before createPresenter can run, since that
        // method passes userId to the presenter. The fragment must be created with arguments from
        // newArguments, because getArguments() is dereferenced here.
        userId = getArguments().getString(EXTRA_USER_ID);
        selectedServiceId = getArguments().getString(EXTRA_SELECTED_SERVICE_ID);
        super.onCreate(savedInstanceState);
        // The options menu makes onCreateOptionsMenu run. Retaining the instance keeps the loaded
        // beans and the presenter across configuration changes.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        getPresenter().setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fortuneteller_details, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fortuneteller_details, menu);
        // The chat menu item stays hidden whenever AppConfig reports chat as disabled.
        if (!AppConfig.isChatEnabled()) {
            menu.findItem(R.id.action_fortuneteller_details_chat).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_fortuneteller_details_chat) {
            // A private chat opens only after master details have loaded. It pairs the current
            // user id from UserInfoRegister with this master's userId. The tap is consumed either
            // way.
            if (masterDetails != null && masterDetails.data != null) {
                AppRouter.openPrivateChat(getContext(), new UserInfoRegister(getContext()).getUserId(), userId);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up again on every view creation, while the data fields persist, so
        // every listener below reads the fields at tap time.
        headImageView = (ImageView) view.findViewById(R.id.imgHead);
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        headBgImageView = (ImageView) view.findViewById(R.id.image_head_bg);
        nameView = (TextView) view.findViewById(R.id.tvName);
        concernView = (TextView) view.findViewById(R.id.tvConcern);
        subtitleView = (TextView) view.findViewById(R.id.tvSubtitle);
        answerNumView = (TextView) view.findViewById(R.id.tvAnswerNum);
        focusNumView = (TextView) view.findViewById(R.id.tvFocusNum);
        commentsNumView = (TextView) view.findViewById(R.id.tvCommentsNum);
        detailGroup = (ViewGroup) view.findViewById(R.id.detailGroup);

        chatView = view.findViewById(R.id.chat);
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet opens only when the service list has items and is not already showing.
                // This avoids an empty sheet or a second show call.
                if (serviceRecyclerView.getAdapter().getItemCount() > 0 && !serviceDialog.isShowing()) {
                    serviceDialog.show();
                }
            }
        });

        concernView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the follow state has loaded. Each tap then passes the
                // current state, and the presenter asks for its opposite.
                if (followState == null) {
                    return;
                }
                getPresenter().toggleFollow(followState.data);//关注与取消关注
            }
        });
        evaluationMoreView = view.findViewById(R.id.evaluation_more);
        evaluationMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full review list is routed by the master's userId.
                AppRouter.openFortunetellerEvaluation(getContext(), userId);//路由到所有评论界面
            }
        });
        emptyEvaluationView = view.findViewById(R.id.empty_evaluation);
        workingTimeView = (TextView) view.findViewById(R.id.working_time);
        skillView = (TextView) view.findViewById(R.id.skill);
        flowLayoutGroup = view.findViewById(R.id.flow_layout_group);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        skillRecyclerView = (RecyclerView) view.findViewById(R.id.skill_recycler_view);

        // Nested scrolling is turned off so this list moves with the enclosing NestedScrollView
        // instead of scrolling inside it.
        skillRecyclerView.setNestedScrollingEnabled(false);
        skillRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        skillRecyclerView.setAdapter(new SkillAdapter());

        authenticationViews = new TextView[]{
                (TextView) view.findViewById(R.id.authentication0),
                (TextView) view.findViewById(R.id.authentication1),
                (TextView) view.findViewById(R.id.authentication2),
        };

        photoViews = new ImageView[]{
                (ImageView) view.findViewById(R.id.photo0),
                (ImageView) view.findViewById(R.id.photo1),
                (ImageView) view.findViewById(R.id.photo2),
        };
        // Each thumbnail and the count label open the photo activity with the full image list and
        // an index of -1. These views are visible only when updatePhotos found images, so
        // allImages has been loaded whenever they can be tapped.
        photoViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortunetellerDetailsPhotoActivity.start(FortunetellerDetailsFragment.this, -1, (ArrayList) allImages.data);
            }
        });
        photoViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortunetellerDetailsPhotoActivity.start(FortunetellerDetailsFragment.this, -1, (ArrayList) allImages.data);
            }
        });
        photoViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortunetellerDetailsPhotoActivity.start(FortunetellerDetailsFragment.this, -1, (ArrayList) allImages.data);
            }
        });
        photoMoreView = (TextView) view.findViewById(R.id.photo_more);
        photoGroup = (ViewGroup) view.findViewById(R.id.photo_group);
        photoMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FortunetellerDetailsPhotoActivity.start(FortunetellerDetailsFragment.this, -1, (ArrayList) allImages.data);
            }
        });
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Both the toolbar and the header background are passed to StatusBarUtils, so the two stay
        // lined up with the status bar.
        StatusBarUtils.fitStatusBar(getActivity(), toolbar);
        StatusBarUtils.fitStatusBar(getActivity(), headBgImageView);

        // Home finishes the host activity. Any other item is reported as handled without further
        // action.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.home:
                        getActivity().finish();
                        break;
                }
                return true;
            }
        });

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);

        // initServiceDialog and initEvaluationList must run before the update calls below, because
        // those read the adapters they install. On first creation the fields are null, so the
        // sections render empty or hidden.
        initServiceDialog();
        initBottomViews(view);
        initScrollView(view);
        initEvaluationList(view);
        initHeaderViews(view);

        updateMasterInfo();
        // Passing false leaves out selectedServiceId, so preselection happens only when fresh data
        // arrives in showMasterDetail.
        updateServices(false);
        updateEvaluations();
    }

    void onEmptyCallback(boolean restore) {
    }

    private void initScrollView(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
    }

    private void initHeaderViews(View view) {

    }

    private void initBottomViews(View view) {

    }

    private void initServiceDialog() {
        // The layout is inflated without a parent because it becomes the content of the bottom
        // sheet dialog.
        final View contentView = getLayoutInflater().inflate(R.layout.include_fortuneteller_detail_service, null);
        serviceRecyclerView = (ServiceRecyclerView) contentView.findViewById(R.id.lvService);
        View payView = contentView.findViewById(R.id.pay);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position below zero means nothing is selected. An order needs a selected
                // service with a non-empty ID, PRICE and SERVICETIME. The sheet is dismissed
                // before the presenter creates the order, and the master name is passed as null
                // when the details carry no data.
                if (serviceAdapter.getSelectedPosition() >= 0) {
                    MasterDetailsBean_v_1_4.DataBean data = masterDetails.data;
                    final MasterServiceBean.DataBean service = serviceAdapter.getSelectedItem();
                    if (!TextUtils.isEmpty(service.ID) && !TextUtils.isEmpty(service.PRICE) && !TextUtils.isEmpty(service.SERVICETIME)) {
                        if (serviceDialog.isShowing()) {
                            serviceDialog.dismiss();
                        }
                        getPresenter().createOrder(data == null ? null : data.masterName, service);
                    } else {
                        ToastUtils.show("该项目暂不可购买");
                    }

                } else {
                    ToastUtils.show("请选择一个服务项目");
                }
            }
        });
        // The divider offset is applied to every row except the last. With four services,
        // positions 0 to 2 get a divider and position 3 gets an empty rect, so no line appears
        // under the final row.
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(
                getContext(), 0xffe5e5e5, 1) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int lastIndex = ((ServiceAdapter) parent.getAdapter()).getItemCount() - 1;
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() < lastIndex) {
                    super.getItemOffsets(outRect, view, parent, state);
                } else {
                    outRect.setEmpty();
                }
            }
        };
        serviceRecyclerView.addItemDecoration(dividerItemDecoration);
        serviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final int itemHeight = getResources().getDimensionPixelSize(R.dimen.fortuneteller_details_service_item_height);//单项高度
        // Five dp converted to pixels. For example, density 3 gives 15px; the result is truncated
        // to an int.
        final int separatorHeight = (int) (getResources().getDisplayMetrics().density * 5f * 1.0f);//分割线高度

        serviceRecyclerView.setMaxHeight(itemHeight * MAX_VISIBLE_SERVICES + separatorHeight);//最高高度
        serviceRecyclerView.setAdapter(serviceAdapter);

        // A new dialog is built each time the view is created, so it always holds the current
        // content view and list.
        serviceDialog = new BottomSheetDialog(getContext());
        serviceDialog.setContentView(contentView);
    }

    private void initEvaluationList(View view) {
        evaluationRecyclerView = (RecyclerView) view.findViewById(R.id.evaluation_recyclerview);
        evaluationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        evaluationRecyclerView.setAdapter(new MaxEvaluationAdapter());
        evaluationRecyclerView.setNestedScrollingEnabled(false);
        // The reviews list gets a divider drawn from the divider_service drawable and does not
        // scroll on its own.
        evaluationRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.divider_service)));
    }

    /**
     * 参数构造
     */
    public static Bundle newArguments(String userId, String selectedServiceId) {
        // These are the arguments onCreate expects. selectedServiceId may be null, and then
        // nothing is preselected.
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_USER_ID, userId);
        arguments.putString(EXTRA_SELECTED_SERVICE_ID, selectedServiceId);
        return arguments;
    }

    private void showPhotoPreview(int selectedIndex) {
        // Collects each image path in list order and opens the picture dialog at selectedIndex.
        // allImages and its data must already be loaded.
        final int size = allImages.data.size();
        ArrayList<String> paths = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            paths.add(allImages.data.get(i).image);
        }
        PictureDialog.show(getChildFragmentManager(), paths, selectedIndex);
    }


    @Override
    public void onDestroyView() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(null);
        super.onDestroyView();
    }

    @Override
    protected MasterDetailPresenter createPresenter() {
        // The presenter is bound to this master's userId for every request it makes.
        return new MasterDetailPresenter(getContext(), userId);
    }

    @Override
    public void showMasterDetail(MasterDetailsBean_v_1_4 masterDetails, MasterIsFollowBean followState,
                                 MasterDetailsAllImageBean allImages, MasterDetailInfoBean skillInfo, MasterServiceBean serviceInfo, MasterEvaluationListBean evaluationList) {
        // All six results are stored before anything is redrawn, because each update method reads
        // several fields. Services are set with true so that selectedServiceId is preselected.
        this.masterDetails = masterDetails;
        this.followState = followState;
        this.allImages = allImages;
        this.skillInfo = skillInfo;
        this.serviceInfo = serviceInfo;
        this.evaluationList = evaluationList;
        updateMasterInfo();
        updateServices(true);
        updateEvaluations();
    }

    @Override
    public void onLoginRequired() {
        // Login is opened with request code 33; its OK result is forwarded in onActivityResult.
        AppRouter.openLoginType1(getActivity(), 33);
    }

    @Override
    public void onFollowSuccess(FollowResultBean masterDetails) {
        // The follower count is kept locally instead of being reloaded. It is incremented unless
        // already at Integer.MAX_VALUE, so 41 becomes 42, and other listeners are told through
        // ResultNotifier. masterDetails.data must be loaded here.
        followState.data = true;
        MasterDetailsBean_v_1_4.DataBean masterInfo = this.masterDetails.data;
        if (masterInfo.focusNum < Integer.MAX_VALUE) {
            masterInfo.focusNum += 1;
            updateFocusNum(masterInfo);
        }
        updateConcernButton();
        ResultNotifier.notifyFollowChanged(getContext(), true);
    }

    @Override
    public void onFollowFailed(FollowResultBean masterDetails) {
        followState.data = true;
        updateConcernButton();
    }

    @Override
    public void onOrderLoginRequired() {
        // Login started from ordering uses request code 34, which is handled like 33.
        AppRouter.openLoginType1(getActivity(), 34);
    }

    @Override
    public void onUnfollowSuccess(FollowResultBean followResultBean) {
        followState.data = false;
        MasterDetailsBean_v_1_4.DataBean masterInfo = this.masterDetails.data;
        // The count never drops below zero: 5 becomes 4, while 0 stays 0 and the count text is
        // left unchanged.
        if (masterInfo.focusNum > 0) {
            masterInfo.focusNum -= 1;
            updateFocusNum(masterInfo);
        }
        updateConcernButton();
        ResultNotifier.notifyFollowChanged(getContext(), false);
    }

    @Override
    public void onFollowResult(FollowResultBean followResultBean) {
        followState.data = false;
        updateConcernButton();
    }

    @Override
    public void hideFollowLoading() {

    }

    //订单创建成功
    @Override
    public void onOrderCreated(CreateOrderBean order) {
        // The order screen is opened for a result, so its outcome comes back to onActivityResult
        // under REQUEST_ORDER_CHAT.
        AppRouter.openOrder(getActivity(), order.data, REQUEST_ORDER_CHAT);
    }

    @Override
    public void onOrderFailed() {
        // A failed order routes to login with request code 35, which onActivityResult forwards the
        // same way as 33 and 34.
        AppRouter.openLoginType1(getActivity(), 35);
    }

    @Override
    public void onOrderFinished() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three login request codes only forward OK results to ResultNotifier, and cancelled
        // logins are ignored. The order code may hand off to chat.
        switch (requestCode) {
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    ResultNotifier.notifyResult(getContext(), data);
                }
                break;
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    ResultNotifier.notifyResult(getContext(), data);
                }
                break;
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    ResultNotifier.notifyResult(getContext(), data);
                }
                break;
            case REQUEST_ORDER_CHAT:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent or a missing key_result_order_chat extra leaves
                    // resultOrderInfo null, and then nothing happens.
                    OrderInfoBean.DataBean resultOrderInfo = data == null ? null : data.<OrderInfoBean.DataBean>getParcelableExtra("key_result_order_chat");
                    if (resultOrderInfo != null) {
                        // finish() only schedules closing, so getActivity() still returns the
                        // activity when the chat is opened next.
                        getActivity().finish();
                        AppRouter.openChat(getActivity(), resultOrderInfo.userid, resultOrderInfo.masterid, resultOrderInfo.orderid);
                    }
                }
                break;
        }
    }

    private static void setCountText(final TextView countTextView, String countText, String desc) {
        // The count goes on the first line and the label on the second, with 13dp converted to
        // pixels as the size argument. A count of 128 becomes "128" followed by a newline and the
        // label.
        TextHighlighter.setSizedText(countTextView,
                countText + "\n",
                desc,
                DensityUtils.dp2px(countTextView.getContext(), 13.0F));
    }

    private void updateFocusNum(MasterDetailsBean_v_1_4.DataBean masterInfo) {
        // A null master leaves the follower text untouched.
        if (null != masterInfo) {
            setCountText(focusNumView, String.valueOf(masterInfo.focusNum), "关注");
        }
    }

    /*
    更新服务项目列表
     */
    void updateServices(boolean requestFocus) {
        // A missing service result is passed to the adapter as a null list.
        List<MasterServiceBean.DataBean> services = this.serviceInfo == null ? null : this.serviceInfo.data;

        ServiceAdapter adapter = (ServiceAdapter) serviceRecyclerView.getAdapter();
        if (requestFocus) {
            // Only this branch passes selectedServiceId to the adapter, so the requested service
            // can be preselected.
            adapter.setData(services, selectedServiceId);
        } else {
            adapter.setData(services);
        }
    }

    //更新顶部页面视图
    private void updateMasterInfo() {
        // Without master data, the header group is hidden and both avatar images are cleared. The
        // follow button, photos and skills below are refreshed in either case.
        final MasterDetailsBean_v_1_4.DataBean master = this.masterDetails == null ? null : this.masterDetails.data;
        if (master != null) {
            nameView.setText(master.masterName);
            subtitleView.setText(master.sketch);
            setCountText(answerNumView, String.valueOf(master.answersNum), "解答");
            updateFocusNum(master);
            setCountText(commentsNumView, String.valueOf(master.evaluationNum), "好评");


            ImageLoader.loadBackground(getContext(), headBgImageView, master.headImage, R.mipmap.master_details_default_head_portrait_placeholder, 20);

            ImageLoader.loadWithBorder(getContext(), headImageView, master.headImage, R.mipmap.master_details_default_head_portrait_placeholder,
                    DensityUtils.dp2px(getContext(), 2f), Color.WHITE);
            workingTimeView.setText(master.workAge);

            //显示擅长内容
            StringBuilder goodKillsBuilder = new StringBuilder();
            // If the split yields ["a", "b"], the loop builds "a、b、" and deleteCharAt drops the
            // trailing separator, leaving "a、b". An empty split leaves the text empty.
            String[] goodKills = TextHighlighter.split(master.goodsKills, ",", "，");
            if (goodKills.length > 0) {
                for (int i = 0; i < goodKills.length; i++) {
                    goodKillsBuilder.append(goodKills[i]).append('、');
                }
                goodKillsBuilder.deleteCharAt(goodKillsBuilder.length() - 1);
            }
            skillView.setText(goodKillsBuilder);
            //显示认证内容
            String[] authentications = TextHighlighter.split(master.authentications, ",", "，");
            // Each authentication view is either filled or hidden. With two entries, views 0 and 1
            // show them and view 2 is cleared and set to GONE.
            for (int i = 0; i < authenticationViews.length; i++) {
                if (i < authentications.length) {
                    authenticationViews[i].setText(authentications[i]);
                    authenticationViews[i].setVisibility(View.VISIBLE);
                } else {
                    authenticationViews[i].setText(null);
                    authenticationViews[i].setVisibility(View.GONE);
                }
            }
            //显示风格标签

            tagFlowLayout.setAdapter(new BaseTagAdapter<String>(TextHighlighter.split(master.detailsTag, ",", "，")) {
                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    TextView textView = new TextView(parent.getContext());
                    textView.setText(item);
                    textView.setTextSize(13.0F);
                    textView.setTextColor(0xff8a7767);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.mipmap.fortuneteller_details_salutation_bg);
                    return textView;
                }
            });
            // The tag container shows only when the split produced at least one tag.
            if (tagFlowLayout.getAdapter().getCount() > 0) {
                flowLayoutGroup.setVisibility(View.VISIBLE);
            } else {
                flowLayoutGroup.setVisibility(View.GONE);
            }

            detailGroup.setVisibility(View.VISIBLE);
        } else {
            detailGroup.setVisibility(View.GONE);
            headImageView.setImageResource(0);
            headBgImageView.setImageResource(0);
        }

        updateConcernButton();
        updatePhotos();
        updateSkills();
    }

    /**
     * 大师擅长领域
     */
    private void updateSkills() {

        // Null data is passed when skills have not loaded, and the list is hidden whenever the
        // adapter reports zero items.
        BaseRecyclerAdapter skillAdapter = (SkillAdapter) skillRecyclerView.getAdapter();
        skillAdapter.setData(skillInfo == null ? null : skillInfo.data);
        if (skillAdapter.getItemCount() > 0) {
            skillRecyclerView.setVisibility(View.VISIBLE);
        } else {
            skillRecyclerView.setVisibility(View.GONE);
        }

    }

    private void updateConcernButton() {
        // There are three states. With no follow state, the button is hidden. When followed, it
        // reads "已关注", is not activated and shows the unfollow icon. When not followed, it is
        // activated and shows the follow icon.
        if (followState == null) {
            concernView.setVisibility(View.GONE);
            concernView.setActivated(false);
            concernView.setCompoundDrawables(null, null, null, null);
        } else if (followState.data) {
            concernView.setVisibility(View.VISIBLE);
            concernView.setActivated(false);
            concernView.setText("已关注");

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.fortuneteller_details_disconcern_ic);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first, or the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            concernView.setCompoundDrawables(drawable, null, null, null);
        } else {
            concernView.setVisibility(View.VISIBLE);
            concernView.setActivated(true);
            concernView.setText("关注");

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.fortuneteller_details_concern_ic);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            concernView.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * 更新评论
     */
    private void updateEvaluations() {
        MaxEvaluationAdapter evaluationAdapter = (MaxEvaluationAdapter) evaluationRecyclerView.getAdapter();
        // A null list is passed when reviews have not loaded. The adapter's item count and hasMore
        // then decide which review views are visible.
        evaluationAdapter.setEvaluations(evaluationList == null ? null : evaluationList.data, false);
        updateEvaluationVisibility(evaluationAdapter.getItemCount(), evaluationAdapter.hasMore());
    }

    void updateEvaluationVisibility(int itemCount, boolean moreEvaluation) {
        // Zero reviews show only the empty placeholder. Otherwise the list shows, and the see-all
        // entry shows only when the adapter has more reviews than it displays.
        if (itemCount == 0) {
            evaluationRecyclerView.setVisibility(View.GONE);
            evaluationMoreView.setVisibility(View.GONE);
            emptyEvaluationView.setVisibility(View.VISIBLE);
        } else {
            evaluationRecyclerView.setVisibility(View.VISIBLE);
            emptyEvaluationView.setVisibility(View.GONE);
            if (moreEvaluation) {
                evaluationMoreView.setVisibility(View.VISIBLE);
            } else {
                evaluationMoreView.setVisibility(View.GONE);
            }
        }
    }

    private void updatePhotos() {
        // The size is zero when either allImages or its data is null.
        final int allSize = this.allImages != null ? (this.allImages.data == null ? 0 : this.allImages.data.size()) : 0;
        int realVisibleViewsSize = 0;
        // With five images, all three thumbnails are shown and loaded. With one image, only view 0
        // is shown and the other two are hidden with their drawables cleared.
        for (int i = 0; i < photoViews.length; i++) {
            if (i < allSize) {
                photoViews[i].setVisibility(View.VISIBLE);
                realVisibleViewsSize++;
                ImageLoader.load(getContext(), photoViews[i], allImages.data.get(i).image,
                        R.mipmap.master_details_default_photo_placeholder);
            } else {
                photoViews[i].setVisibility(View.GONE);
                photoViews[i].setImageDrawable(null);
            }
        }
        // The label always gets the total image count, for example "5张", even when it is then
        // hidden.
        photoMoreView.setText(allSize + "张");
        if (allSize > 0) {
            photoMoreView.setVisibility(View.VISIBLE);
        } else {
            photoMoreView.setVisibility(View.GONE);
        }
        // The photo group shows only when at least one thumbnail became visible.
        if (realVisibleViewsSize > 0) {
            photoGroup.setVisibility(View.VISIBLE);
        } else {
            photoGroup.setVisibility(View.GONE);
        }
    }
}
