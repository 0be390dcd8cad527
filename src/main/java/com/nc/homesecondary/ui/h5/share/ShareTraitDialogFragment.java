/*
 * Builds a shareable picture of a tarot trait card inside a bottom sheet. When the sheet's view is
 * created, it inflates a second layout that is never shown, fetches the trait info for the token
 * and time passed in through the arguments, and binds it to that hidden layout. It then loads the
 * card image, and once the image arrives or fails, the hidden layout is measured, laid out and
 * drawn into shareBitmap. A tap on the share button hands that bitmap to the ShareHelper given to
 * setCallback, or shows a toast if there is none, then closes the sheet. One lazily created
 * progress dialog covers both the fetch and the image load.
 */
package com.nc.homesecondary.ui.h5.share;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.BaseBeanObserver;
import com.common.utils.ImageLoader;
import com.common.utils.ToastUtils;
import com.core.bean.TarotSimpleInfoBean;

import app.api.ApiClient;

import app.share.ShareHelper;

import com.nc.homesecondary.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShareTraitDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument keys written by newArguments and read back in onCreateView.
     */
    private static final String ARG_EXTRA_TOKEN = "key_arguments_extra_token";
    private static final String ARG_TAROT_TIME = "key_arguments_tarot_time";

    private TextView traitTitleView;
    private TextView traitView;
    private TextView houseView;
    private TextView constellationView;
    private TextView tarotNameView;
    private TextView tarotContentView;
    private ImageView tarotImageView;
    private String token;
    private String tarotTime;

    /**
     * Must be set through setCallback before the share button is tapped while shareBitmap is
     * non-null, because onClick calls it directly.
     */
    private ShareHelper callback;

    /**
     * Inflated with no parent and never attached to a window, so it is sized and drawn by hand in
     * captureView.
     */
    View shareView;
    /**
     * Stays null until the image load ends, either way, and a null value makes onClick show the
     * failure toast instead of sharing.
     */
    Bitmap shareBitmap;

    /**
     * Handle of the info request still in flight, used by onDestroy to cancel it.
     */
    private Disposable disposable;

    private ProgressDialog progressDialog;

    /**
     * initViews must run before loadTarotInfo, because bindData writes into the fields that
     * initViews fills from shareView.
     */
    private void setUpContent() {
        shareView = getLayoutInflater().inflate(R.layout.share_trait_layout, null);
        initViews(shareView);
        loadTarotInfo(token, tarotTime);
    }

    private void setUpViews(View view) {
        view.findViewById(R.id.We_Circle).setOnClickListener(this);
        setUpContent();
    }

    /**
     * Renders a detached view at full screen width and its natural height. On a 1080 px wide
     * screen, content 1600 px tall gives a 1080×1600 bitmap. ARGB_4444 stores two bytes per pixel,
     * half the memory of ARGB_8888 but with fewer colour levels. Returns null for a null view.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        // 测量View的宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        // UNSPECIFIED puts no limit on height, so the view grows to fit all its content instead of
        // being clipped.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        // 指定View的布局位置和大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 创建Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        //使用指定的位图初始化画布,画布draw的内容会输出到Bitmap上
        Canvas canvas = new Canvas(bitmap);
        //按View的滚动位置反向偏移画布
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        //把view中的内容绘制到 画布 上
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The caller sets the returned bundle as this fragment's arguments, and onCreateView reads
     * both strings back from it.
     */
    public static Bundle newArguments(String token, String tarotTime) {
        Bundle bundle = new Bundle(2);
        bundle.putString(ARG_EXTRA_TOKEN, token);
        bundle.putString(ARG_TAROT_TIME, tarotTime);
        return bundle;
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread, so bindData can
     * touch views directly.
     */
    private void loadTarotInfo(String token, String tarotTime) {
        getProgressDialog().show();
        ApiClient.getInstance().getTarotSimpleInfo(token, tarotTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<TarotSimpleInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TarotSimpleInfoBean bean) {
                        super.onNext(bean);
                        // On a missing body the toast is shown and no image load starts, so
                        // shareBitmap stays null and the share button reports failure.
                        if (bean == null || bean.data == null) {
                            ToastUtils.show("\u56fe\u7247\u4fe1\u606f\u83b7\u53d6\u5931\u8d25:(");
                            return;
                        }
                        bindData(bean.data);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the handle keeps onDestroy from disposing a request that has
                        // already ended.
                        disposable = null;
                        getProgressDialog().dismiss();
                    }
                });
    }

    /**
     * Created once on first use and reused after that; it needs a context, so it is only called
     * while the fragment is attached.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("\u5206\u4eab\u56fe\u7247\u751f\u6210\u4e2d...");
        }
        return progressDialog;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed whether or not a bitmap was shared.
        if (v.getId() == R.id.We_Circle) {
            if (shareBitmap != null) {
                callback.shareBitmap(1, shareBitmap);
            } else {
                Toast.makeText(getContext(), "\u751f\u6210\u56fe\u7247\u5931\u8d25!", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here so that setUpViews, which runs in onViewCreated, already has both values for
        // the request.
        token = getArguments().getString(ARG_EXTRA_TOKEN);
        tarotTime = getArguments().getString(ARG_TAROT_TIME);
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.frag_share_trait_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callbacks don't update views after destroy. Its
        // onFinish then never runs, so the progress dialog is closed here.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The sheet's own layout only provides the share button; the content that gets captured
        // lives in shareView.
        setUpViews(view);
    }

    public void setCallback(ShareHelper callback) {
        this.callback = callback;
    }

    /**
     * Looks up views in the hidden share layout, not in the sheet's layout.
     */
    private void initViews(View view) {
        traitTitleView = (TextView) view.findViewById(R.id.trait_title);
        traitView = (TextView) view.findViewById(R.id.trait);
        houseView = (TextView) view.findViewById(R.id.house);
        constellationView = (TextView) view.findViewById(R.id.constellation);
        tarotNameView = (TextView) view.findViewById(R.id.tarot_name);
        tarotContentView = (TextView) view.findViewById(R.id.tarot_content);
        tarotImageView = (ImageView) view.findViewById(R.id.tarot_image);
    }

    /**
     * The image goes to a SimpleTarget rather than straight into the ImageView, so the capture can
     * run only after the bitmap is in place and the shared picture includes it.
     */
    private void bindData(TarotSimpleInfoBean.DataBean data) {
        traitTitleView.setText(data.title);
        traitView.setText("\u7279\u8d28\uff1a" + data.trait);
        houseView.setText("\u5bab\u4f4d\uff1a" + data.position);
        constellationView.setText("\u661f\u5ea7\uff1a" + data.constellation);
        tarotNameView.setText("\u4f60\u7684\u5854\u7f57\uff1a");
        tarotContentView.setText(data.tarot);
        ImageLoader.load(getContext(), data.url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // A sheet closed during the load has no context left to capture with.
                if (!isAdded()) return;
                tarotImageView.setImageBitmap(resource);
                shareBitmap = captureView(shareView);
                getProgressDialog().dismiss();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Shows the dialog again for the image load, after the info request has finished.
                getProgressDialog().show();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (!isAdded()) return;
                // GONE removes the image from the layout, so the capture has no empty gap where
                // the picture would be.
                tarotImageView.setVisibility(View.GONE);
                shareBitmap = captureView(shareView);
                getProgressDialog().dismiss();
            }
        });
    }
}
