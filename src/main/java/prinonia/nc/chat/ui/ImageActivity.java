/*
 * Lets the user pick one photo from the device's albums, uploads it, and returns the server URL
 * and the uploaded bitmap's size to the calling activity. After the storage permission check, the
 * albums are scanned on an IO thread. The result goes to setGroups, which selects the first album
 * and shows its photos in an ImageFragment. Both hosted fragments report back through
 * PhotoSelectListener: ImageGroupFragment picks the album that ImageFragment shows, and
 * ImageFragment records the chosen path. The browse button then runs uploadImage, whose progress
 * dialog can be cancelled to dispose the running scan and upload; onDestroy does the same.
 */
package prinonia.nc.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.BaseActivity;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.utils.ListUtils;
import com.common.utils.TextHighlighter;
import com.common.utils.ToastUtils;
import com.core.bean.UpdateLoadImgBean;
import com.nc.home.ui.DestinyAnalysisFragment;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import prinonia.nc.chat.R;
import prinonia.nc.chat.utils.PhotoGroup;
import prinonia.nc.chat.utils.PhotoGroupScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity implements PhotoSelectListener {
    /**
     * Request code matched in onRequestPermissionsResult to tell the storage request apart from
     * other permission results.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 241;
    /**
     * Keys of the result Intent set in uploadImage: the URL string returned by the upload, then
     * the bitmap width and height as ints.
     */
    public static final String EXTRA_IMAGE_SERVER_URL = "result_extra_image_server_url";
    public static final String EXTRA_IMAGE_WIDTH = "result_extra_image_width";
    public static final String EXTRA_IMAGE_HEIGHT = "result_extra_image_height";
    /**
     * Non-null only while a scan started by loadGroups is running; it is set in onSubscribe and
     * cleared on the scan's result or error, or by cancelLoading.
     */
    Disposable loadDisposable;
    List<PhotoGroup> groups;        // 当前页面所有目录
    TextView selectButton;
    View bottomBar;
    TextView browseButton;
    /**
     * Index into groups of the album currently shown; it is -1 when there are no albums and 0
     * after each non-empty list from setGroups.
     */
    int selectedPosition = -1;
    /**
     * Path last reported by ImageFragment; it stays null until a photo is picked, and the browse
     * button refuses to upload while it is null.
     */
    String selectedImagePath;
    TextView messageView;
    ProgressDialog progressDialog;
    UserInfoRegister userInfoRegister;
    /**
     * Non-null only while an upload is running, so the dialog's cancel listener and onDestroy can
     * dispose it.
     */
    private Disposable uploadDisposable;

    /**
     * Rebuilds the screen from groups. It does nothing before a scan result arrives. For an empty
     * list it shows the empty message and drops every fragment. Otherwise it either opens the
     * selected album or, when an ImageFragment already exists, restores the label from the album
     * that fragment holds.
     */
    private void refreshContent() {
        if (groups != null) {
            if (groups.size() == 0) {
                showEmptyMessage(true);
                showSelectedText(null);
                clearFragments();
            } else {
                ImageFragment fragment = (ImageFragment) getSupportFragmentManager().findFragmentByTag(ImageFragment.class.getName());
                if (fragment == null) {
                    // selectedPosition is 0 here because setGroups sets it to 0 for any non-empty
                    // list.
                    showImageFragment(true, groups.get(selectedPosition));
                } else {
                    PhotoGroup group = fragment.getGroup();
                    showEmptyMessage(false);
                    showSelectedText(group.name);
                }
            }
        }
    }

    private void showSelectedText(String text) {
        if (TextUtils.isEmpty(text)) {
            selectButton.setText(null);
        } else {
            // TextHighlighter styles the label using the album name and the marker character.
            TextHighlighter.highlight(selectButton, text, "◢", 20);
        }
    }

    /**
     * Returns true when the permission is already held or the platform is below API 23. Otherwise
     * it starts the runtime request and returns false, and the scan is started later from
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }

    private void cancelLoading() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    /**
     * Scans albums on the IO scheduler and delivers the list on the main thread, where setGroups
     * updates the UI. A failed scan is treated as an empty list, so the user sees the no-images
     * message instead of an error.
     */
    private void loadGroups() {
        Observable.create(new ObservableOnSubscribe<List<PhotoGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhotoGroup>> e) throws Exception {
                List<PhotoGroup> result = PhotoGroupScanner.scan(ImageActivity.this);
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PhotoGroup>>() {
            @Override
            public void onNext(List<PhotoGroup> value) {
                loadDisposable = null;
                setGroups(value);
            }

            @Override
            public void onError(Throwable e) {
                loadDisposable = null;
                setGroups(new ArrayList<PhotoGroup>());
            }

            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Removes every fragment the manager holds, skipping null slots. It commits with commitNow so
     * the removal has already taken effect when this method returns.
     */
    private void clearFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            if (!transaction.isEmpty()) {
                transaction.commitNow();
            }
        }
    }

    /**
     * Callback from a fragment; it toggles the album list the same way the select button does.
     */
    @Override
    public void onConfirmSelect() {
        showGroupFragment();
    }

    @Override
    public void onImageSelected(String imagePath) {
        this.selectedImagePath = imagePath;
    }

    // 上传选中的图片
    void uploadImage(String path) {
        // Loads the image at path off the main thread and uploads it as JPEG. On success it sets
        // RESULT_OK with the URL and the bitmap's width and height, then finishes. The dialog
        // shown first stays up until onFinish dismisses it, and cancelling it disposes the upload.
        getProgressDialog().show();
        Observable.just(path)
                // 加载图片
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull String s) throws Exception {
                        // Glide's get() blocks, which works here because subscribeOn moves this
                        // map to the IO scheduler. The bitmap is requested at a 1920 by 1080
                        // target size, so the reported width and height are those of the decoded
                        // bitmap and may differ from the file's.
                        return (Bitmap) Glide.with(ImageActivity.this).load(s).asBitmap().into(1920, 1080).get();
                    }
                })
                // 构建上传请求
                .flatMap(new Function<Bitmap, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(@NonNull final Bitmap bitmap) throws Exception {
                        // The zip pairs the same bitmap with the single upload response, so onNext
                        // receives both as a two-element array: index 0 holds the Bitmap and index
                        // 1 the UpdateLoadImgBean.
                        Observable<Bitmap> source1 = Observable.just(bitmap);
                        Observable<UpdateLoadImgBean> source2 = buildUploadRequest(bitmap);
                        // 组合 bitmap & UpdateLoadImgBean
                        return source1.zipWith(source2, new BiFunction<Bitmap, UpdateLoadImgBean, Object[]>() {
                            @Override
                            public Object[] apply(Bitmap bitmap, UpdateLoadImgBean updateLoadImgBean) throws Exception {
                                return new Object[]{
                                        bitmap,
                                        updateLoadImgBean
                                };
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(@NonNull Object[] objects) {
                        // These casts rely on the order fixed by the zip function above.
                        Bitmap bitmap = (Bitmap) objects[0];
                        UpdateLoadImgBean updateLoadImgBean = (UpdateLoadImgBean) objects[1];
                        Intent extra = new Intent();
                        // The data field of the response is taken as the image URL.
                        String url = updateLoadImgBean.data;
                        extra.putExtra(EXTRA_IMAGE_SERVER_URL, url);
                        extra.putExtra(EXTRA_IMAGE_WIDTH, bitmap.getWidth());
                        extra.putExtra(EXTRA_IMAGE_HEIGHT, bitmap.getHeight());

                        setResult(Activity.RESULT_OK, extra);
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the progress dialog's cancel listener and onDestroy can stop the
                        // upload.
                        uploadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        getProgressDialog().dismiss();
                        uploadDisposable = null;
                    }
                });
    }

    /**
     * Creates the dialog once and reuses it. It is not cancelled by outside touches, but a cancel
     * such as the back key disposes both a running scan and a running upload.
     */
    ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在上传...");
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelLoading();
                    if (uploadDisposable != null) {
                        uploadDisposable.dispose();
                        uploadDisposable = null;
                    }
                }
            });
        }
        return progressDialog;
    }

    /**
     * Toggles the album list. On first use it adds the list with the current groups and selection;
     * later it shows the list if hidden or hides it if visible. In every case ImageFragment is
     * hidden or shown the opposite way, so only one of the two is visible.
     */
    public void showGroupFragment() {
        ImageGroupFragment fragment = (ImageGroupFragment) getSupportFragmentManager().findFragmentByTag(ImageGroupFragment.class.getName());
        ImageFragment imageFragment = (ImageFragment) getSupportFragmentManager().findFragmentByTag(ImageFragment.class.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new ImageGroupFragment();
            // createArguments takes an ArrayList, so groups is cast. The selected position lets
            // the list mark the current album.
            fragment.setArguments(ImageGroupFragment.createArguments((ArrayList<PhotoGroup>) groups, selectedPosition));
            transaction.add(R.id.container, fragment, ImageGroupFragment.class.getName());
            if (imageFragment != null && !imageFragment.isHidden()) {
                transaction.hide(imageFragment);
            }
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
                if (imageFragment != null && !imageFragment.isHidden()) {
                    transaction.hide(imageFragment);
                }
            } else {
                transaction.hide(fragment);
                if (imageFragment != null && imageFragment.isHidden()) {
                    transaction.show(imageFragment);
                }
            }
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_image_parent);
        userInfoRegister = new UserInfoRegister(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("选择图片");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        bottomBar = findViewById(R.id.bottom_bar);
        selectButton = (TextView) findViewById(R.id.textview_image_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album list only when ListUtils reports at least one album.
                if (ListUtils.size(groups) > 0) {
                    showGroupFragment();
                }
            }
        });
        browseButton = (TextView) findViewById(R.id.textview_image_browse);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the most recent photo reported by
                // ImageFragment is the one uploaded.
                String selectedImagePath = ImageActivity.this.selectedImagePath;
                if (selectedImagePath != null) {
                    uploadImage(selectedImagePath);
                } else {
                    ToastUtils.show("请选择一张照片");
                }
            }
        });
        messageView = (TextView) findViewById(R.id.message);

        // Starts from a blank state: it drops fragments the manager may have restored, clears the
        // label, and begins a scan unless one is running or the permission request is still
        // pending.
        if (groups == null) {
            // 第一次启动时、屏幕旋转在刚启动，清除所有Fragment
            clearFragments();
            showSelectedText(null);
            // When checkStoragePermission returns false it has already issued the request, and
            // loading resumes in onRequestPermissionsResult.
            if (loadDisposable == null && checkStoragePermission()) {
                loadGroups();
            }
        } else {
            // 屏幕旋转后，自动加载所有Fragment
            refreshContent();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running scan and upload and dismisses the dialog, so no callback touches this
        // activity and no dialog window outlives it.
        cancelLoading();
        getProgressDialog().dismiss();
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled here. A grant loads the albums; any denial closes
        // the screen, since nothing can be shown.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (DestinyAnalysisFragment.allPermissionsGranted(grantResults)) {
                loadGroups();
            } else {
                finish();   // 简单处理，直接拒绝
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back key.
        onBackPressed();
        return true;
    }

    // 调用聊天-图片上传接口
    private Observable<UpdateLoadImgBean> buildUploadRequest(Bitmap bitmap) {
        // Compresses at JPEG quality 100 into memory. A failed compression throws, and because
        // this runs inside flatMap, the exception ends the stream with an error instead of
        // uploading.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, data)) {
            throw new NullPointerException("compress failed!");
        }
        byte[] bytes = data.toByteArray();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), bytes);
        // Sends the bytes as a multipart form part named image with file name image.jpg, together
        // with the current user's id.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", "image.jpg", requestBody);
        // 上传
        return ApiClient.getInstance().uploadImage(userInfoRegister.getUserId(), body);
    }

    // 设置相册组
    private void setGroups(List<PhotoGroup> groups) {
        // Replaces the album list and resets the selection to the first album, or to -1 when the
        // list is null or empty, before redrawing.
        this.groups = groups;
        // 更新当前选中目录
        {
            int selectedPosition = -1;
            if (groups != null && groups.size() > 0) {
                selectedPosition = 0;
            }
            this.selectedPosition = selectedPosition;
        }
        refreshContent();
    }

    /**
     * Shows the no-images message when empty is true and hides it otherwise.
     */
    private void showEmptyMessage(boolean empty) {
        if (empty) {
            messageView.setText("暂无图片");
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setText(null);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Records the new position and passes whether it differs from the old one, so ImageFragment
     * only swaps its photos when a different album was chosen. For example, picking album 2 while
     * 2 is already selected gives changed false and keeps the grid as it is.
     */
    @Override
    public void onGroupSelected(int position, PhotoGroup group) {
        int oldPosition = selectedPosition;
        this.selectedPosition = position;
        showImageFragment(position != oldPosition, group);
    }

    /**
     * Updates the label, hides the album list and shows the photo grid. A new ImageFragment
     * receives the album as its arguments. An existing hidden one is shown and given the album
     * only when changed is true, and a visible one is left untouched.
     */
    private void showImageFragment(boolean changed, PhotoGroup selectedGroup) {
        showSelectedText(selectedGroup.name);

        ImageGroupFragment groupFragment = (ImageGroupFragment) getSupportFragmentManager().findFragmentByTag(ImageGroupFragment.class.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (groupFragment != null && !groupFragment.isHidden()) {
            transaction.hide(groupFragment);
        }
        ImageFragment fragment = (ImageFragment) getSupportFragmentManager().findFragmentByTag(ImageFragment.class.getName());
        if (fragment == null) {
            fragment = new ImageFragment();
            fragment.setArguments(ImageFragment.createArguments(selectedGroup));
            transaction.add(R.id.container, fragment, ImageFragment.class.getName());
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
                if (changed) {
                    fragment.setGroup(selectedGroup);
                }
            }
        }
        // commitAllowingStateLoss does not throw when the activity's state was already saved,
        // which matters because this can run from an asynchronous scan result.
        transaction.commitAllowingStateLoss();
    }
}
