/*
 * Bottom sheet offering four share targets for one fixed H5 link, each passing a different integer
 * type to the ShareHelper given through setListener. The first two targets share and dismiss at
 * once; the other two need storage read and write permission, and when it is missing the share
 * waits for onRequestPermissionsResult, which shares only if everything was granted, otherwise
 * shows a toast, and dismisses in both cases. setListener must be called before any click or
 * permission result, since the listener is used without a null check.
 */
package com.nc.homesecondary.ui.revelation.share;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.share.R;
import app.share.ShareHelper;

/**
 * Presents a bottom sheet with options to share the revelation H5 link.
 */
public class ShareRevelationH5LinkDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Request codes let onRequestPermissionsResult tell which deferred share to perform.
     */
    public static final int REQUEST_CODE_QQ = 0x1;
    public static final int REQUEST_CODE_QQ_ZONE = 0x2;
    private ShareHelper listener;

    private static final String SHARE_H5_URL = "http://share.example/testH5/revelation/index.html";

    //申请存储权限
    private boolean requestStoragePermission(int requestCode) {
        // Below API 23 permissions are granted at install time, so true is returned at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            // One denied permission is enough to ask for both; false tells the caller to wait for
            // the result callback instead of sharing now.
            if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(getContext(), permissions[1]) == PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as not granted; otherwise any single DENIED makes the result false, so {GRANTED, DENIED}
        // gives false.
        boolean isAllGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
            }
        }
        return isAllGranted;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindClickListeners(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unknown request codes fall through without sharing or dismissing.
        switch (requestCode) {
            case REQUEST_CODE_QQ:
                if (isAllGranted(grantResults)) {
                    listener.share(2, SHARE_H5_URL);
                } else {
                    Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
            case REQUEST_CODE_QQ_ZONE:
                if (isAllGranted(grantResults)) {
                    listener.share(3, SHARE_H5_URL);
                } else {
                    Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from this module while the button ids come from the share library's R,
        // so the layout must use those ids.
        return inflater.inflate(com.nc.homesecondary.R.layout.frag_revelation_share_h5link_dialog, container, false);
    }

    private void bindClickListeners(@NonNull View root) {
        root.findViewById(R.id.We_Chat).setOnClickListener(this);
        root.findViewById(R.id.We_Circle).setOnClickListener(this);
        root.findViewById(R.id.QQ).setOnClickListener(this);
        root.findViewById(R.id.QQ_zone).setOnClickListener(this);
    }

    public void setListener(ShareHelper listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.We_Chat) {
            listener.share(0, SHARE_H5_URL);
            dismiss();
        } else if (id == R.id.We_Circle) {
            listener.share(1, SHARE_H5_URL);
            dismiss();
        } else if (id == R.id.QQ) {
            // When permission has to be requested the dialog stays open until the result arrives.
            if (requestStoragePermission(REQUEST_CODE_QQ)) {
                listener.share(2, SHARE_H5_URL);
                dismiss();
            }
        } else if (id == R.id.QQ_zone) {
            if (requestStoragePermission(REQUEST_CODE_QQ_ZONE)) {
                listener.share(3, SHARE_H5_URL);
                dismiss();
            }

        }
    }
}
