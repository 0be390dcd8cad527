/*
 * An ImageView that scales its image to fit entirely inside the view, centred, keeping its aspect
 * ratio.
 */
package com.common.widget.picture;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 看大图用的ImageView：整张图片居中完整显示。
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
