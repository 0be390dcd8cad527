package com.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 图片加载补充：动图
 */
public class ImageUtils {

    public static void load(Context context, ImageView imageView, String url) {
        ImageLoader.load(context, imageView, url);
    }

    /**
     * Plays the GIF resource gifRes in imageView, looping, or only once when playOnce. width and
     * height greater than 0 set the decoded size, 0 keeps the view's size.
     */
    public static void loadGif(Context context, ImageView imageView, int gifRes, int width, int height, boolean playOnce) {
        RequestManager manager = ImageLoader.with(context, imageView);
        if (manager == null) {
            return;
        }
        // Without asGif the request decodes GIFs as animated GlideDrawables, which the loop-count
        // target below takes.
        DrawableRequestBuilder<Integer> request = manager.load(gifRes).diskCacheStrategy(DiskCacheStrategy.SOURCE);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(new GlideDrawableImageViewTarget(imageView, playOnce ? 1 : GlideDrawable.LOOP_FOREVER));
    }
}
