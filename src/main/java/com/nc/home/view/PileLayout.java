package com.nc.home.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.common.utils.ImageLoader;

import java.util.List;

/**
 * A row of round avatars that overlap like a pile of coins. Each avatar is as tall as the layout
 * (or 24dp when the height is not fixed) and covers a third of the one before it. From right to
 * left, the first url sits at the right edge and later ones pile towards the left, each under the
 * one before it.
 */
public class PileLayout extends ViewGroup {

    private static final int DEFAULT_AVATAR_DP = 24;
    /**
     * At most this many avatars are shown.
     */
    private static final int MAX_AVATARS = 8;

    private boolean rightToLeft;
    private final int defaultAvatarSize;
    private final int borderWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultAvatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_AVATAR_DP, getResources().getDisplayMetrics());
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    public void setRightToLeft(boolean rightToLeft) {
        if (this.rightToLeft == rightToLeft) return;
        this.rightToLeft = rightToLeft;
        // child order decides which avatar is drawn on top
        reorderChildren();
        requestLayout();
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    /**
     * Shows one avatar per url (up to MAX_AVATARS). Avatar views are reused; a null list clears
     * the pile.
     */
    public void setUrls(List<String> urls) {
        int count = urls == null ? 0 : Math.min(urls.size(), MAX_AVATARS);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(createAvatarView());
        }
        for (int i = 0; i < count; i++) {
            ImageView avatar = (ImageView) getAvatarAt(i);
            ImageLoader.loadAvatar(getContext(), avatar, urls.get(i));
        }
        requestLayout();
    }

    /**
     * The avatar of url index i. Right to left, the children are kept in reverse so the first
     * avatar is drawn last, on top of the pile.
     */
    View getAvatarAt(int index) {
        return rightToLeft ? getChildAt(getChildCount() - 1 - index) : getChildAt(index);
    }

    private void reorderChildren() {
        int count = getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = count - 1; i >= 0; i--) {
            addView(children[i]);
        }
    }

    private ImageView createAvatarView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // a white ring separates overlapping avatars
        imageView.setBackgroundColor(0xFFFFFFFF);
        imageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            imageView.setClipToOutline(true);
        }
        return imageView;
    }

    private int avatarSize(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY && size > 0) return size;
        if (mode == MeasureSpec.AT_MOST) return Math.min(size, defaultAvatarSize);
        return defaultAvatarSize;
    }

    private int step(int avatarSize) {
        return avatarSize * 2 / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int avatarSize = avatarSize(heightMeasureSpec);
        int count = getChildCount();
        int childSpec = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int contentWidth = count == 0 ? 0 : avatarSize + step(avatarSize) * (count - 1);
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(avatarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int avatarSize = getChildAt(0).getMeasuredWidth();
        int step = step(avatarSize);
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View avatar = getAvatarAt(i);
            int left;
            if (rightToLeft) {
                left = (r - l) - getPaddingRight() - avatarSize - step * i;
            } else {
                left = getPaddingLeft() + step * i;
            }
            avatar.layout(left, top, left + avatarSize, top + avatarSize);
        }
    }
}
