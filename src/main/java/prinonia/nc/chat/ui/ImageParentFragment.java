/*
 * Hosts an album picker. After storage permission is granted, it scans photo groups off the main
 * thread, then switches between a group-list child fragment and an image-grid child fragment in
 * R.id.container. Children report back through PhotoSelectListener: picking a group shows its
 * images, picking an image records its path, and the browse button uploads that path. The fragment
 * is retained, so photoGroups, selectedIndex and the in-flight disposables survive recreation, and
 * onViewCreated rebuilds the UI from them. The upload result goes to the host activity, which
 * onAttach requires to implement FortunetellerHomeCallback.
 */
package prinonia.nc.chat.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiClient;

import com.bumptech.glide.l;
import com.common.BaseFragment;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.utils.ListUtils;
import com.common.utils.TextHighlighter;
import com.common.utils.ToastUtils;
import com.core.bean.UpdateLoadImgBean;
import com.photo.ImagePermissionRequester;

import e.a.b0;
import e.a.d0;
import e.a.r0.o;
import e.a.x;
import e.a.y;
import e.a.z;

import prinonia.nc.chat.R;
import prinonia.nc.chat.utils.PhotoGroup;
import prinonia.nc.chat.utils.PhotoGroupScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册父fragment
 */

public class ImageParentFragment extends BaseFragment implements PhotoSelectListener {
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made by
     * checkStoragePermission.
     */
    public static final int PERMISSION_REQUEST_CODE = 241;
    View bottomBar;
    TextView selectButton;
    TextView browseButton;
    TextView emptyView;
    List<PhotoGroup> photoGroups;
    /**
     * -1 until groups are loaded; setPhotoGroups sets it to 0 when at least one group exists.
     */
    int selectedIndex = -1;
    /**
     * Non-null while a scan is running, which stops onViewCreated from starting a second scan.
     */
    io.reactivex.disposables.Disposable loadDisposable;
    FortunetellerHomeCallback listener;
    UserInfoRegister userInfoRegister;
    /**
     * Non-null while an upload is running; onViewCreated uses it to show the progress dialog again
     * after recreation.
     */
    private io.reactivex.disposables.Disposable uploadDisposable;
    /**
     * Last path reported by a child fragment; null until an image has been picked.
     */
    String imagePath;
    ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FortunetellerHomeCallback.
        listener = (FortunetellerHomeCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields outlive activity recreation, but views are rebuilt, so onViewCreated must
        // resynchronise labels, children and the dialog.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        userInfoRegister = new UserInfoRegister(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_image_parent, container, false);
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the old view's context, so it is dismissed and dropped here;
        // getProgressDialog builds a new one on demand.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 取消相册加载
        disposeLoading();
        // 关闭上传对话框
        getProgressDialog().dismiss();
        // 关闭上传网络请求
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts the scan only after every requested permission is granted; otherwise the host
            // is notified.
            if (ImagePermissionRequester.isAllGranted(grantResults)) {
                loadPhotoGroups();
            } else {
                if (listener != null) {
                    listener.onPermissionDenied();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置标题
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("选择图片");
        }
        // 切换按钮
        bottomBar = view.findViewById(R.id.bottom_bar);
        selectButton = (TextView) view.findViewById(R.id.textview_image_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching panes makes sense only once at least one group exists.
                if (ListUtils.size(photoGroups) > 0) {
                    toggleFragments();
                }
            }
        });
        // 浏览按钮
        browseButton = (TextView) view.findViewById(R.id.textview_image_browse);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An upload needs a picked image; without one the user gets a toast instead.
                if (imagePath != null) {
                    uploadImage(imagePath);
                } else {
                    ToastUtils.show("请选择一张照片");
                }
            }
        });
        // 空视图
        emptyView = (TextView) view.findViewById(R.id.message);
        // 加载图片数据
        if (photoGroups == null) {
            // With no data yet, any child fragments restored by the fragment manager are removed
            // and the label is cleared. The scan starts here only if none is running and
            // permission is already held; otherwise the permission result callback starts it.
            removeChildFragments();
            updateSelectedText(null);
            if (loadDisposable == null && checkStoragePermission()) {
                loadPhotoGroups();
            }
        } else {
            // This is a retained instance that already has data, so the label and child fragments
            // are resynchronised without scanning again.
            refreshContent();
        }
        if (uploadDisposable != null) {
            // The previous dialog was dismissed in onDestroyView, so a still-running upload shows
            // a new one.
            getProgressDialog().show();
        }
    }

    public void toggleFragments() {
        // Children are looked up by the class-name tags they were added with.
        ImageGroupFragment imageGroupFragment = (ImageGroupFragment) getChildFragmentManager().findFragmentByTag(ImageGroupFragment.class.getName());
        ImageFragment imageFragment = (ImageFragment) getChildFragmentManager().findFragmentByTag(ImageFragment.class.getName());
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Handles three cases. With no group list, it is added with the current groups and
        // selection; a hidden group list is shown; a visible one is hidden. The image grid always
        // takes the opposite state.
        if (imageGroupFragment == null) {
            // 添加图集
            ImageGroupFragment fragment = new ImageGroupFragment();
            fragment.setArguments(ImageGroupFragment.createArguments((ArrayList<PhotoGroup>) photoGroups, selectedIndex));
            transaction.add(R.id.container, fragment, ImageGroupFragment.class.getName());
            if (imageFragment != null && !imageFragment.isHidden()) {
                // 隐藏图片
                transaction.hide(imageFragment);
            }
        } else {
            if (imageGroupFragment.isHidden()) {
                transaction.show(imageGroupFragment);
                if (imageFragment != null && !imageFragment.isHidden()) {
                    // 隐藏图片
                    transaction.hide(imageFragment);
                }
            } else {
                transaction.hide(imageGroupFragment);
                if (imageFragment != null && imageFragment.isHidden()) {
                    // 显示图片
                    transaction.show(imageFragment);
                }
            }
        }
        transaction.commit();
    }

    @Override
    public void onGroupSelected(int position, PhotoGroup photoGroup) {
        // 记录新的选中位置
        int oldSelectedIndex = selectedIndex;
        selectedIndex = position;
        // different is true only when the position changed. An existing hidden image grid then
        // receives the new group, while reselecting the same group leaves it as it was.
        showImageFragment(position != oldSelectedIndex, photoGroup);
    }

    @Override
    public void onImageSelected(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onConfirmSelect() {
        // Confirming a choice flips back between the two panes.
        toggleFragments();
    }

    private void showImageFragment(boolean different, PhotoGroup photoGroup) {
        updateSelectedText(photoGroup.name);
        ImageGroupFragment imageGroupFragment = (ImageGroupFragment) getChildFragmentManager().findFragmentByTag(ImageGroupFragment.class.getName());
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (imageGroupFragment != null && !imageGroupFragment.isHidden()) {
            // 隐藏图集fragment
            transaction.hide(imageGroupFragment);
        }
        // 打开图片Fragment
        ImageFragment imageFragment = (ImageFragment) getChildFragmentManager().findFragmentByTag(ImageFragment.class.getName());
        // A new grid receives its group through arguments. A hidden existing grid is shown and
        // only gets setGroup when the group changed, and a visible grid is left untouched.
        if (imageFragment == null) {
            imageFragment = new ImageFragment();
            imageFragment.setArguments(ImageFragment.createArguments(photoGroup));
            transaction.add(R.id.container, imageFragment, ImageFragment.class.getName());
        } else if (imageFragment.isHidden()) {
            transaction.show(imageFragment);
            if (different) {
                imageFragment.setGroup(photoGroup);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新相册名称显示
     */
    private void updateSelectedText(String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            selectButton.setText(null);
        } else {
            TextHighlighter.setTextWithSuffix(selectButton, albumName, "◢", 20);
        }
    }

    /**
     * 移除所有子fragment
     */
    private void removeChildFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // commitNow removes the children synchronously, so later tag lookups in refreshContent or
        // showImageFragment no longer find them.
        if (fragments.size() > 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // An empty transaction is not committed; this happens when every entry in the list was
            // null.
            if (!transaction.isEmpty()) {
                transaction.commitNow();
            }
        }
    }

    /**
     * 根据相册数据刷新界面
     */
    private void refreshContent() {
        if (photoGroups != null) {
            // An empty scan shows the empty view and removes any children.
            if (photoGroups.size() == 0) {
                setEmptyViewVisible(true);
                updateSelectedText(null);
                removeChildFragments();
            } else {
                ImageFragment imageFragment = (ImageFragment) getChildFragmentManager().findFragmentByTag(ImageFragment.class.getName());
                if (imageFragment == null) {
                    // selectedIndex is valid here because setPhotoGroups sets it to 0 for a
                    // non-empty list, and a retained instance keeps its last value.
                    showImageFragment(true, photoGroups.get(selectedIndex));
                } else {
                    setEmptyViewVisible(false);
                    // An existing grid's group drives the label, so a recreated view shows the
                    // album that is actually on screen.
                    updateSelectedText(imageFragment.getGroup().name);
                }
            }
        }
    }

    private boolean checkStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked. If it is denied, a request is made and false is
        // returned; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    private void loadPhotoGroups() {
        x.create(new z<List<PhotoGroup>>() {
            @Override
            public void a(y<List<PhotoGroup>> e) throws Exception {
                // The scan emits exactly one list; onNext clears loadDisposable, so no completion
                // signal is needed to end the loading state.
                List<PhotoGroup> photoGroups = PhotoGroupScanner.scan(getContext());
                e.onNext(photoGroups);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new d0<List<PhotoGroup>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(List<PhotoGroup> photoGroups) {
                        loadDisposable = null;
                        setPhotoGroups(photoGroups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDisposable = null;
                        // Scan failures become an empty list, so the user sees the empty view.
                        setPhotoGroups(new ArrayList<PhotoGroup>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消相册加载
     */
    private void disposeLoading() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    private void setEmptyViewVisible(boolean isShow) {
        if (isShow) {
            emptyView.setText("暂无图片");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setText(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setPhotoGroups(List<PhotoGroup> photoGroups) {
        this.photoGroups = photoGroups;
        // Three groups give index 0; a null or empty list gives -1.
        selectedIndex = photoGroups != null && photoGroups.size() > 0 ? 0 : -1;
        refreshContent();
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    void uploadImage(final String path) {
        // The dialog is shown before the pipeline starts and is dismissed in onFinish.
        getProgressDialog().show();
        // The path is loaded into a Bitmap, which is then uploaded; the bitmap and the response
        // are paired as {bitmap, response} for onNext.
        x.just(path).map(new o<String, Bitmap>() {
            @Override
            public Bitmap a(String s) throws Exception {
                return (Bitmap) l.d(getContext())
                        .a(s)
                        .i()
                        .c(1920, 1080)
                        .get();
            }
        }).flatMap(new o<Bitmap, b0<Object[]>>() {
            @Override
            public b0<Object[]> a(final Bitmap bitmap) throws Exception {
                return x.just(bitmap)
                        .zipWith(uploadBitmap(bitmap), new e.a.r0.c_2<Bitmap, UpdateLoadImgBean, Object[]>() {
                            @Override
                            public Object[] a(Bitmap bitmap, UpdateLoadImgBean updateLoadImgBean) throws Exception {
                                return new Object[]{bitmap, updateLoadImgBean};
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] objects) {
                        // These indices match the order of the array built in the zip function.
                        Bitmap bitmap = (Bitmap) objects[0];
                        UpdateLoadImgBean loadImg = (UpdateLoadImgBean) objects[1];
                        if (listener != null) {
                            // The host receives the local path, the decoded bitmap and the
                            // server's data field.
                            listener.onImageUploaded(path, bitmap, loadImg.data);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        uploadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        getProgressDialog().dismiss();
                        uploadDisposable = null;
                    }
                });
    }

    ProgressDialog getProgressDialog() {
        // Created lazily and reused until onDestroyView drops it. Back cancels the dialog, while
        // outside touches do not.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在上传...");
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog stops both the scan and the upload.
                    disposeLoading();
                    if (uploadDisposable != null) {
                        uploadDisposable.dispose();
                        uploadDisposable = null;
                    }
                }
            });
        }
        return progressDialog;
    }

    private x<UpdateLoadImgBean> uploadBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compresses at full JPEG quality; a failed compression throws inside the upload step.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
            throw new NullPointerException("compress failed!");
        }
        final byte[] byteArray = bos.toByteArray();
        final f.y.b_2 part = f.y.b_2.a("image", "image.jpg", f.d0.create(f.x.a("image/jpg"), byteArray));
        // The upload is sent under the user id from the register.
        return ApiClient.getService().uploadImage(userInfoRegister.getUserId(), part);
    }
}
