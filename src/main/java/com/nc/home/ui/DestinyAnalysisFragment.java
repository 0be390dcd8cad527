/*
 * Shows the destiny-analysis home tab as a refreshable list and turns the user's chart into an
 * image saved to storage. Pull-to-refresh and load-more both ask the presenter to recheck the
 * user; results come back through onResult, which feeds the adapter, and onLoading, which stops
 * the refresh animation. Saving is a chain: the adapter's save click shows a progress dialog, an
 * offscreen layout is filled, the avatar loads asynchronously, the presenter is asked to render
 * that layout, and onImage caches the bitmap and saves it once storage permission is held. The
 * instance is retained, so data, cached bitmap and refresh flags outlive view recreation.
 */
package com.nc.home.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.ShareEvents;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.AppRouter;
import com.common.utils.ImageLoader;
import com.common.utils.TextHighlighter;
import com.common.utils.ToastUtils;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.DestinyAnalysisBean;
import com.nc.home.R;
import com.nc.home.adapter.DestinyAnalysisAdapter;
import com.nc.home.adapter.DestinyEightTrayAdapter;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;
import tzy.refreshlayout.MyRefreshLayout;

public class DestinyAnalysisFragment extends BaseHomeChildFragment implements HomeChildListener, BaseHomePresenter.UserInfoListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    private ProgressDialog progressDialog;

    /**
     * These flags record which refresh gesture is in flight so onViewCreated can resume the
     * matching animation; onLoading clears both.
     */
    boolean isRefreshing;
    boolean isLoadingMore;
    /**
     * Last result shown; kept across view recreation and used both to rebind the list and for the
     * avatar URL when drawing the image.
     */
    BaseHomeModel.DestinyResult homeData;
    MyRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View eightTrayView;
    /**
     * Rendered chart image, reused by later save clicks until onResult receives a different result
     * object.
     */
    Bitmap generatedBitmap;
    /**
     * From nameText down to eightTrayRecyclerView, the views are bound by bindViews to the
     * offscreen save layout, not to the fragment's own layout.
     */
    TextView nameText;
    TextView birthInfoText;
    TextView monthText;
    TextView lifeMadeText;
    TextView dayText;
    TextView yearText;
    TextView hourText;
    TextView moreHintText;
    ImageView headPortrait;
    RecyclerView eightTrayRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps homeData, generatedBitmap and the refresh flags when the activity is recreated,
        // which the restore logic in onViewCreated depends on.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Page 0 is tracked only while visible; a hidden tab is tracked later by onHiddenChanged
        // when it is shown.
        if (!isHidden()) {
            ZhugeUtils.trackPage(0);
        }
        return inflater.inflate(R.layout.frag_destiny, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        setupRefreshLayout();
        setupAdapter();
        // restore the refresh state after the view is recreated
        if(isLoadingMore){
            refreshLayout.startLoading(false);
        }else if(isRefreshing){
            refreshLayout.startRefreshing(false);
        }else if(!getPresenter().isAuthChecking()){
            refreshLayout.startLoading(true);
        }
        // Rebinds retained data to the new adapter; since it is the same object, the cached bitmap
        // is kept.
        onResult(homeData);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ZhugeUtils.trackPage(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter's timers are cancelled before the view goes away; the dialog is dropped so
        // getProgressDialog builds a new one for the next view.
        DestinyAnalysisAdapter adapter = (DestinyAnalysisAdapter) recyclerView.getAdapter();
        if(adapter != null) adapter.cancelCountDownTimers();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters what attachPresenter registered, so callbacks stop reaching this fragment.
        getPresenter().disposeListeners();
        DestinyAnalysisAdapter adapter = (DestinyAnalysisAdapter) recyclerView.getAdapter();
        if(adapter != null) adapter.cancelCountDownTimers();
        super.onDestroy();
    }

    @Override
    public void attachPresenter(BaseHomePresenter presenter) {
        super.attachPresenter(presenter);
        ((HomePresenter)getPresenter()).setChildListener(this);
        getPresenter().addUserInfoListener(this);
    }

    @Override
    public void onUserInfoChanged(CheckUserInfo.Data.UserInfo info) {
        // The status is rechecked while the fragment is added and not being removed; otherwise the
        // change is ignored.
        if(isAdded() && !isRemoving()){
            getPresenter().checkUserStatus();
        }
    }

    /**
     * A login's profile is known: the chart is loaded again with it.
     */
    @Override
    public void onUserInfoLoaded(CheckUserInfo.Data.UserInfo info) {
        // Unlike onUserInfoChanged, this rechecks without checking whether the fragment is added.
        getPresenter().checkUserStatus();
    }

    @Override
    public void onResult(BaseHomeModel.DestinyResult result) {
        // Compared by identity: a new result object invalidates the cached image so the next save
        // redraws it, while resending the same object keeps it.
        if (result != homeData) generatedBitmap = null;
        homeData = result;
        ((DestinyAnalysisAdapter) recyclerView.getAdapter()).setData(result);
    }

    @Override
    public void onLoading() {
        // Clears both gesture flags and stops any running refresh or load animation.
        isLoadingMore = isRefreshing = false;
        refreshLayout.finishRefreshLoad();
    }

    @Override
    public void onImage(Bitmap bitmap) {
        // Cached before the permission check so that, if permission must be requested,
        // onRequestPermissionsResult can save this same bitmap.
        generatedBitmap = bitmap;
        if (checkStoragePermission(REQUEST_STORAGE_PERMISSION)) {
            ((HomePresenter) getPresenter()).saveImage(bitmap);
        } else {
            // The dialog closes while the system permission prompt is shown; it is shown again if
            // permission is granted.
            getProgressDialog().dismiss();
        }
    }

    @Override
    public void onTabChanged(int result) {
        // Result 0 and 1 each show a toast; any other value only closes the dialog.
        getProgressDialog().dismiss();
        if (result == 0) {
            //succeed
            ToastUtils.show("已保存至手机");
        } else if (result == 1) {
            //failed
            ToastUtils.show("图片保存失败！");
        }
    }

    private void setupRefreshLayout() {
        // Load-more by gesture is turned off here, yet onLoadMore still shares the same recheck
        // path as refresh.
        refreshLayout.setLoadEnabled(false);
        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener(){
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                isRefreshing = true;
                getPresenter().checkUserStatus();
            }

            @Override
            public void onLoadMore(MyRefreshLayout refreshLayout) {
                isLoadingMore = true;
                getPresenter().checkUserStatus();
            }

            @Override
            public void onCancel(MyRefreshLayout refreshLayout) {
            }
        });
    }

    private void setupAdapter() {
        DestinyAnalysisAdapter adapter = new DestinyAnalysisAdapter(new DestinyAnalysisAdapter.DestinyListener(){

            @Override
            public void onEditClick(boolean isLogin, boolean isInfoCompleted) {
                // A logged-in user with complete info gets no action and no event.
                if(!isLogin){
                    ShareEvents.recordEvent(getContext(), "destiny_unlock_go_login");
                    ((BaseHomeFragment) getParentFragment()).openLogin();
                }else if(!isInfoCompleted){
                    ShareEvents.recordEvent(getContext(), "destiny_unlock_go_edit");
                    ((BaseHomeFragment) getParentFragment()).openPersonalInfo();
                }
            }

            @Override
            public void onExpandChanged(boolean isLogin) {
                if(!isLogin){
                    ((BaseHomeFragment) getParentFragment()).openLogin();
                }else{
                    ((BaseHomeFragment) getParentFragment()).openPersonalInfoEdit();
                }
            }

            @Override
            public void onSaveImage(DestinyAnalysisBean.DataBean result) {
                ShareEvents.recordEvent(getContext(), "destiny_save_eight_tray");
                getProgressDialog().show();
                // A cached image skips inflating and drawing; otherwise createEightTrayView starts
                // the asynchronous render, and the dialog stays up until save, failure or timeout.
                if (generatedBitmap != null) {
                    ((HomePresenter) getPresenter()).saveImage(generatedBitmap);
                } else {
                    createEightTrayView(result);
                }
            }

            @Override
            public void onRemindSet(int type) {
                // Only types 1 and 2 record an event, but the success toast is shown for every
                // type.
                if(type == 1) {
                    ShareEvents.recordEvent(getContext(), "destiny_career_remind_setting");
                }else if(type == 2){
                    ShareEvents.recordEvent(getContext(), "destiny_wealth_remind_setting");
                }
                ToastUtils.show("设置成功！");
            }

            @Override
            public void onCheckMore(BannerBean.DataBean model, int position) {
                String event;
                // Positions 0 and 1 get their own event; every other position, such as 2 or 5,
                // records the third event.
                if(position == 0){
                    event = "destiny_emotion_more";
                }else if(position == 1){
                    event = "destiny_career_more";
                }else{
                    event = "destiny_wealth_more";
                }
                ShareEvents.recordEvent(getContext(), event);
                // The event is recorded even when no content is configured for that slot.
                if(model == null){
                    ToastUtils.show("精彩内容正在配置中，敬请期待~");
                    return;
                }
                // Flag "0" opens a web page, "1" opens an in-app target; any other flag does
                // nothing.
                switch(model.flag) {
                    case "0":
                        openBannerUrl(model);
                        break;
                    case "1":
                        openBannerTarget(model);
                        break;
                }
            }

            private void openBannerUrl(BannerBean.DataBean model) {
                // Passes the current user's token and the banner id along with its URL.
                AppRouter.openH5TypeTag1(getContext(), model.url, null, getPresenter().getUserInfoRegister().getToken(), model.id);
            }

            private void openBannerTarget(BannerBean.DataBean model) {
                if(TextUtils.isEmpty(model.target)) return;
                AppRouter.openQuestionDetailScope(getContext(), model.target, model.param);
            }
        });
        // Stable ids require the adapter to supply a fixed id for each item.
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DestinyAnalysisAdapter.DestinyDivider(getContext()));
        recyclerView.setAdapter(adapter);
        // Fills the new adapter from retained data right away, before any fresh result arrives.
        adapter.setData(homeData);
    }

    /**
     * Android 6.0 申请存储权限
     *
     * @return 是否已有存储权限
     */
    private boolean checkStoragePermission(int ranCode) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] sNeedPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // The value -1 is PackageManager.PERMISSION_DENIED; either of the two permissions
            // missing triggers a request for both.
            if ((ContextCompat.checkSelfPermission(getContext(), sNeedPermissions[0]) == -1) || (ContextCompat.checkSelfPermission(getContext(), sNeedPermissions[1]) == -1)) {
                requestPermissions(sNeedPermissions, ranCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                if (allPermissionsGranted(grantResults)) {
                    // The bitmap cached by onImage is needed here; without it the save cannot
                    // continue and the user is asked to retry.
                    if (generatedBitmap == null) {
                        ToastUtils.show("保存失败，请重试！");
                        return;
                    }
                    getProgressDialog().show();
                    ((HomePresenter) getPresenter()).saveImage(generatedBitmap);
                } else {
                    ToastUtils.show("没有权限");
                }
                break;
        }
    }

    public static boolean allPermissionsGranted(int[] grantResults) {
        // An empty array, as delivered when the request is interrupted, counts as not granted;
        // otherwise one denied entry among any number fails the whole check.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void createEightTrayView(DestinyAnalysisBean.DataBean result) {
        // Inflated without a parent, so it is never attached to the screen and exists only to be
        // drawn into a bitmap.
        eightTrayView = getLayoutInflater().inflate(R.layout.save_destiny_eight_tray_layout, null);
        bindViews(eightTrayView);
        bindEightTray(result);
    }

    private void bindEightTray(DestinyAnalysisBean.DataBean model) {
        // Name, birthday and sex come from the passed model, while the avatar URL below is read
        // from homeData.analysis, so homeData must hold an analysis when saving.
        DestinyAnalysisBean.DataBean.UserInfo userInfo = model.userInfo;
        nameText.setText(userInfo.name);
        birthInfoText.setText("生于" + userInfo.birthday);
        // Picks one of two labels according to isMale().
        lifeMadeText.setText(userInfo.isMale() ? "乾造" : "坤造");

        DestinyAnalysisBean.DataBean.EightTray tray = model.qianzao;
        yearText.setText(tray.year);
        monthText.setText(tray.month);
        dayText.setText(tray.day);
        hourText.setText(tray.hour);

        TextHighlighter.highlight(moreHintText, "更多情感/事业/财运命理测算\n下载 ", "示例App", " 即可查看", 0xFFC84E05);

        eightTrayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        BaseRecyclerAdapter<DestinyAnalysisBean.DataBean.EightTray, DestinyEightTrayAdapter.ViewHolder> adapter = new DestinyEightTrayAdapter();
        eightTrayRecyclerView.setAdapter(adapter);
        adapter.setItems(buildTrayList(model));

        // Rendering waits for this callback: on success the avatar is cropped to a circle, on
        // failure a default picture is used, and either way the presenter is asked to render the
        // filled view.
        ImageLoader.loadBitmap(getContext(), homeData.analysis.userInfo.headImage, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap c = makeCircleBitmap(resource);
                headPortrait.setImageBitmap(c);
                ((HomePresenter) getPresenter()).createImage(eightTrayView);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                headPortrait.setImageResource(R.mipmap.default_my_order_head_portrait);
                ((HomePresenter) getPresenter()).createImage(eightTrayView);
            }
        });
    }

    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        // Only the width is read, so the result is a square whose side is the width; for width 100
        // the circle has centre (50, 50) and radius 50.
        int width = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap c = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(c);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        // SRC_IN keeps the source bitmap's pixels only where the circle already drew, making
        // everything outside it transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return c;
    }

    private List<DestinyAnalysisBean.DataBean.EightTray> buildTrayList(DestinyAnalysisBean.DataBean model) {
        // Always yields five rows in a fixed order with flags 0 to 4, so each row keeps its
        // position even when the model lacks that data.
        ArrayList<DestinyAnalysisBean.DataBean.EightTray> trays = new ArrayList<>();
        addTray(trays, model.shishen, 0);
        addTray(trays, model.zanggan, 1);
        addTray(trays, model.zhishen, 2);
        addTray(trays, model.nayin, 3);
        addTray(trays, model.dishi, 4);
        return trays;
    }

    private void addTray(List<DestinyAnalysisBean.DataBean.EightTray> trays, DestinyAnalysisBean.DataBean.EightTray tray, int flag) {
        if(trays == null) trays = new ArrayList<>();
        // A missing row is replaced by an empty placeholder that carries only its flag.
        if(tray == null) tray = new DestinyAnalysisBean.DataBean.EightTray(flag);
        trays.add(tray);
    }

    private void bindViews(View v) {
        headPortrait = (ImageView) v.findViewById(R.id.head_portrait);
        nameText = (TextView) v.findViewById(R.id.name);
        birthInfoText = (TextView) v.findViewById(R.id.birth_info);
        lifeMadeText = (TextView) v.findViewById(R.id.life_made);
        yearText = (TextView) v.findViewById(R.id.year_column);
        monthText = (TextView) v.findViewById(R.id.month_column);
        dayText = (TextView) v.findViewById(R.id.day_column);
        hourText = (TextView) v.findViewById(R.id.hour_column);
        eightTrayRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        moreHintText = (TextView) v.findViewById(R.id.text1);
    }

    /**
     * Created once per view and reused, so the same dialog is shown and dismissed across save
     * attempts while that view exists.
     */
    public ProgressDialog getProgressDialog() {
        // Nulled in onDestroyView, so each new view gets its own dialog built from its current
        // context.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("图片生成中...");
        }
        return progressDialog;
    }

    @Override
    public void onTimeout() {
        // Ends a stalled render: the dialog closes and a failure toast is shown.
        getProgressDialog().dismiss();
        ToastUtils.show("图片生成失败！");
    }
}
