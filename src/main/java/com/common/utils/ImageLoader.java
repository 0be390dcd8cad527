/*
 * Loads images from URLs into ImageViews through Glide 3, optionally cut to a circle, rounded or
 * blurred. Each URL load into a view goes through request(), which gets a RequestManager from
 * with() and sets the placeholder. When with() returns null (no context at all, or a destroyed
 * activity), the call does nothing. The many overloads differ only in their defaults, and many of
 * them pass the placeholder again as the error image. Shaping and blurring are done by the two
 * nested BitmapTransformation classes, whose getId strings include every parameter so Glide caches
 * each variant separately.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载，封装Glide 3。placeholder为drawable资源id，0表示没有；圆角半径单位为dp。
 */
public class ImageLoader {

    /** The corner radius of loadRounded without a radius, in dp. */
    private static final int DEFAULT_RADIUS_DP = 5;
    /** loadWithPlaceholder's shape argument: 0 as it is, 1 cropped to a circle. */
    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_CIRCLE = 1;

    /**
     * Loads url into imageView, showing placeholder while loading and error when it fails.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // request is null when with() finds no usable context; the load is then skipped silently
        // and the view keeps what it showed.
        DrawableRequestBuilder<String> request = request(context, imageView, url, placeholder);
        if (request != null) {
            request.error(error).into(imageView);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        // With one drawable given, it serves as both placeholder and error image.
        loadImage(context, imageView, url, placeholder, placeholder);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0, 0);
    }

    public static void load(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0, 0);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder, placeholder);
    }

    public static void load(Context context, String url, int placeholder, ImageView imageView) {
        loadImage(context, imageView, url, placeholder, placeholder);
    }

    public static void loadUrl(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder, placeholder);
    }

    public static void loadListImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0, 0);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder, placeholder);
    }

    /**
     * shape is SHAPE_NONE or SHAPE_CIRCLE.
     */
    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholder, int shape) {
        // Any shape other than SHAPE_CIRCLE, not only SHAPE_NONE, falls back to a plain load.
        if (shape == SHAPE_CIRCLE) {
            loadAvatar(context, imageView, url, placeholder);
        } else {
            loadImage(context, imageView, url, placeholder, placeholder);
        }
    }

    /**
     * A circular avatar with a border of borderPx pixels in borderColor.
     */
    public static void loadWithBorder(Context context, ImageView imageView, String url, int placeholder,
                                      int borderPx, int borderColor) {
        DrawableRequestBuilder<String> request = request(context, imageView, url, placeholder);
        if (request != null) {
            // There is no CenterCrop here because ShapeTransformation crops the centred square
            // itself. The radius -1 only has to be negative to select circle mode, and borderPx 0
            // skips the border.
            request.error(placeholder)
                    .transform(new ShapeTransformation(imageView.getContext(), -1, borderPx, borderColor))
                    .into(imageView);
        }
    }

    /**
     * A circular avatar.
     */
    public static void loadAvatar(Context context, ImageView imageView, String url, int placeholder) {
        loadWithBorder(context, imageView, url, placeholder, 0, 0);
    }

    public static void loadAvatar(Context context, ImageView imageView, String url) {
        loadWithBorder(context, imageView, url, 0, 0, 0);
    }

    /**
     * Centre-cropped with rounded corners of radiusDp.
     */
    public static void loadRoundImageWithPlaceholder(Context context, ImageView imageView, String url,
                                                     int placeholder, int radiusDp) {
        DrawableRequestBuilder<String> request = request(context, imageView, url, placeholder);
        if (request != null) {
            Context c = imageView.getContext();
            // CenterCrop runs first, to the target size, so the rounded corners are drawn on the
            // visible edges rather than cropped away. The radius is converted from dp to pixels
            // with the view's context: 5 dp at density 2 gives 10 px.
            request.error(placeholder)
                    .transform(new CenterCrop(c), new ShapeTransformation(c, DensityUtils.dp2px(c, radiusDp), 0, 0))
                    .into(imageView);
        }
    }

    public static void loadRounded(Context context, ImageView imageView, String url, int radiusDp) {
        loadRoundImageWithPlaceholder(context, imageView, url, 0, radiusDp);
    }

    public static void loadRounded(Context context, ImageView imageView, String url) {
        loadRoundImageWithPlaceholder(context, imageView, url, 0, DEFAULT_RADIUS_DP);
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url, int radiusDp) {
        loadRoundImageWithPlaceholder(context, imageView, url, 0, radiusDp);
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url, int radiusDp) {
        loadRoundImageWithPlaceholder(context, imageView, url, 0, radiusDp);
    }

    /**
     * Centre-cropped and blurred by blurRadius pixels, as a backdrop.
     */
    public static void loadBackground(Context context, ImageView imageView, String url, int placeholder, int blurRadius) {
        DrawableRequestBuilder<String> request = request(context, imageView, url, placeholder);
        if (request != null) {
            Context c = imageView.getContext();
            // blurRadius is in pixels of the centre-cropped bitmap; BlurTransformation divides it
            // by 4 along with the image.
            request.error(placeholder)
                    .transform(new CenterCrop(c), new BlurTransformation(c, blurRadius))
                    .into(imageView);
        }
    }

    /**
     * Decodes url into a Bitmap handed to target.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        // No view is passed, so a null context means no load and target is never called.
        RequestManager manager = with(context, null);
        if (manager != null) {
            manager.load(url).asBitmap().into(target);
        }
    }

    public static void load(Context context, String url, SimpleTarget<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    /**
     * Shows a bitmap already in memory, or the placeholder when it is null. A load still running
     * for the view is cancelled so it cannot replace the bitmap.
     */
    public static void loadBitmap(Context context, ImageView imageView, Bitmap bitmap, int placeholder) {
        Glide.clear(imageView);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            // With neither a bitmap nor a placeholder, the view is emptied so a previous image
            // cannot linger.
            imageView.setImageDrawable(null);
        }
    }

    private static DrawableRequestBuilder<String> request(Context context, ImageView imageView, String url, int placeholder) {
        RequestManager manager = with(context, imageView);
        return manager == null ? null : manager.load(url).placeholder(placeholder);
    }

    /**
     * A fragment that has been detached hands over a null context, then the view's own is used.
     * A destroyed activity gets no request, as Glide would throw.
     */
    static RequestManager with(Context context, ImageView imageView) {
        Context c = context != null ? context : imageView == null ? null : imageView.getContext();
        if (c == null) {
            return null;
        }
        // Activity.isDestroyed exists only from API 17; on older devices the check is skipped and
        // Glide.with is called regardless.
        if (c instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) c).isDestroyed()) {
            return null;
        }
        return Glide.with(c);
    }

    /**
     * Rounded corners (radius >= 0), or a centre-cropped circle with an optional border
     * (radius < 0).
     */
    static class ShapeTransformation extends BitmapTransformation {
        private final int radius;
        /**
         * Stroke width in pixels, drawn only in circle mode and only when above 0.
         */
        private final int borderWidth;
        private final int borderColor;

        ShapeTransformation(Context context, int radius, int borderWidth, int borderColor) {
            super(context);
            this.radius = radius;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        /**
         * outWidth and outHeight are ignored: the circle takes the source's shorter side and the
         * rounded rectangle keeps the full source size.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            boolean circle = radius < 0;
            // For a 300x200 source in circle mode, size is 200 and the result is 200x200.
            int size = Math.min(source.getWidth(), source.getHeight());
            int width = circle ? size : source.getWidth();
            int height = circle ? size : source.getHeight();
            // A bitmap from Glide's pool is reused when one is available, otherwise a new
            // ARGB_8888 bitmap is created.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (circle) {
                // Centres the square crop on the source.
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                // For 300x200 the shader shifts by -50 in x and 0 in y, so the circle samples
                // source columns 50 to 249.
                matrix.setTranslate(-(source.getWidth() - size) / 2F, -(source.getHeight() - size) / 2F);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            if (circle) {
                float r = size / 2F;
                canvas.drawCircle(r, r, r, paint);
                if (borderWidth > 0) {
                    Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                    border.setStyle(Paint.Style.STROKE);
                    border.setStrokeWidth(borderWidth);
                    border.setColor(borderColor);
                    // The stroke is centred on its path, so shrinking the radius by half the width
                    // keeps it inside the bitmap: size 200 and border 4 give radius 98, covering
                    // radii 96 to 100.
                    canvas.drawCircle(r, r, r - borderWidth / 2F, border);
                }
            } else {
                // The rectangle spans the whole bitmap with the same radius on both axes; radius 0
                // gives square corners.
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            }
            return result;
        }

        @Override
        public String getId() {
            // All three parameters are in the id, so avatars with different borders do not share a
            // cached result.
            return "com.common.utils.ImageLoader.ShapeTransformation(" + radius + "," + borderWidth + "," + borderColor + ")";
        }
    }

    /**
     * A box blur run on a copy scaled down by 4, which also makes it cheap.
     */
    static class BlurTransformation extends BitmapTransformation {
        private static final int SCALE = 4;
        private final int radius;

        BlurTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Works at a quarter of each dimension, with at least 1 pixel each: 1080x608 becomes
            // 270x152.
            int width = Math.max(1, source.getWidth() / SCALE);
            int height = Math.max(1, source.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            // The radius shrinks with the image and never falls below 1, so blurRadius 20 gives 5
            // and blurRadius 0 still blurs with 1.
            int r = Math.max(1, radius / SCALE);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            // The horizontal pass writes into buffer and the vertical pass writes back into
            // pixels. Together they approximate a square-window average at far lower cost than a
            // two-dimensional loop.
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
            // The scaled bitmap is written only if it is mutable and not the source itself;
            // otherwise a mutable ARGB_8888 copy takes the pixels, so the source bitmap is never
            // altered. The result stays at the reduced size.
            Bitmap result = small.isMutable() && small != source ? small
                    : small.copy(Bitmap.Config.ARGB_8888, true);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * One pass of a box blur along rows (horizontal) or columns.
         */
        private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
            // Rows and columns swap roles: horizontally there are height lines of width pixels,
            // vertically width lines of height pixels, and the index expressions below swap to
            // match.
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, red = 0, green = 0, blue = 0, count = 0;
                    // The window is clipped at the edges, so count varies: with r 2, the first
                    // pixel averages 3 values (0 to 2) and inner pixels average 5.
                    for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                        int p = in[horizontal ? line * width + k : k * width + line];
                        // The unsigned shift keeps alpha in 0 to 255, where a signed shift would
                        // make an opaque pixel's alpha negative. The other channels are masked
                        // instead.
                        a += p >>> 24;
                        red += (p >> 16) & 0xFF;
                        green += (p >> 8) & 0xFF;
                        blue += p & 0xFF;
                        count++;
                    }
                    // Each averaged channel is truncated by integer division and stays within 0 to
                    // 255, so packing with shifts cannot spill into a neighbouring channel.
                    out[horizontal ? line * width + i : i * width + line] =
                            (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
                }
            }
        }

        @Override
        public String getId() {
            // The radius is part of the id, so blurs of different strength are cached apart.
            return "com.common.utils.ImageLoader.BlurTransformation(" + radius + ")";
        }
    }
}
