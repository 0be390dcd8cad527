/*
 * Shows three rows built in code: camera, gallery and cancel. A camera or gallery tap starts the
 * device's app for a result and hides the dialog. onActivityResult turns the reply into a Bitmap,
 * passes it to a parent fragment that implements PhotoSelectListener, then dismisses in every
 * case, a cancelled pick included.
 */
package com.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像：拍照或从相册选择。照片交给父Fragment（PhotoSelectListener）。
 * The camera and the gallery are the device's apps, started for a result; the dialog stays
 * (hidden) until the photo comes back.
 */
public class TakePhotoDialog extends AppCompatDialogFragment {
    /**
     * Request codes that tell the two replies apart in onActivityResult.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    public interface PhotoSelectListener {
        void onPhotoSelected(Bitmap bitmap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(item(inflater, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        }));
        layout.addView(item(inflater, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_GALLERY);
            }
        }));
        layout.addView(item(inflater, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        return layout;
    }

    private TextView item(LayoutInflater inflater, String text, View.OnClickListener listener) {
        TextView view = new TextView(inflater.getContext());
        // 16dp in pixels, rounded to nearest: density 2.0 gives 32, density 1.5 gives 24.
        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5F);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    private void pick(Intent intent, int requestCode) {
        // Started from the fragment, not its activity, so the reply returns to this fragment's
        // onActivityResult; hiding rather than dismissing keeps the fragment alive to receive it.
        startActivityForResult(intent, requestCode);
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // Without an output URI, the camera app returns only a small thumbnail Bitmap in
                // the data extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                bitmap = decode(data.getData());
            }
        }
        // With no parent fragment, or one that does not implement the listener, the photo is
        // dropped.
        if (bitmap != null && getParentFragment() instanceof PhotoSelectListener) {
            ((PhotoSelectListener) getParentFragment()).onPhotoSelected(bitmap);
        }
        // The reply can arrive after the host saved its state, when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    private Bitmap decode(Uri uri) {
        // try-with-resources closes the stream; a null stream, an unreadable URI or a missing
        // permission yields null, which onActivityResult treats as no photo.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
