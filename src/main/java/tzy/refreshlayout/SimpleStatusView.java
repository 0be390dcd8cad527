/*
 * Shows one of three states over a list as a centred vertical column of an image and a text, built
 * in code. Every state setter and every text or colour setter stores its value and then calls
 * update, which rebuilds the whole view from the stored fields, so these calls may come in any
 * order.
 */
package tzy.refreshlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Status page shown over a list: empty (image and text), error (text, a tap retries) or content
 * (the view is gone). Built in code, so it needs no layout resource.
 */
public class SimpleStatusView extends LinearLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;

    private final ImageView imageView;
    private final TextView textView;
    /**
     * Starts as content, so the view stays gone until showEmpty or showError is called.
     */
    private int status = STATUS_CONTENT;
    private int emptyImageRes;
    private CharSequence emptyText = "暂无数据";
    private CharSequence errorText = "加载失败，点击重试";
    private int textColor = 0xFF999999;
    private OnRetryListener onRetryListener;

    public SimpleStatusView(Context context) {
        this(context, null);
    }

    public SimpleStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 10dp of top padding, converted to pixels and truncated by the cast, separates the text
        // from the image.
        textView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The whole view is clickable, so a tap anywhere on it reaches this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error page retries; a tap on the empty page does nothing.
                if (status == STATUS_ERROR && onRetryListener != null) {
                    onRetryListener.onRetry(SimpleStatusView.this);
                }
            }
        });
        // Applies the starting state, which hides the view.
        update();
    }

    public void showEmpty() {
        status = STATUS_EMPTY;
        update();
    }

    public void showError() {
        status = STATUS_ERROR;
        update();
    }

    public void showContent() {
        status = STATUS_CONTENT;
        update();
    }

    public int getStatus() {
        return status;
    }

    /**
     * 0 shows no image on the empty page.
     */
    public void setEmptyImageResource(int resId) {
        emptyImageRes = resId;
        update();
    }

    public void setEmptyText(CharSequence text) {
        emptyText = text;
        update();
    }

    public void setEmptyTextColor(int color) {
        textColor = color;
        update();
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
        update();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    private void update() {
        // Content hides the whole view; the other two states show it.
        setVisibility(status == STATUS_CONTENT ? GONE : VISIBLE);
        // The image appears only on the empty page, and only once a non-zero resource is set; the
        // error page never shows it.
        if (status == STATUS_EMPTY && emptyImageRes != 0) {
            imageView.setImageResource(emptyImageRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        // In the content state the empty text is set as well, but the view is gone.
        textView.setText(status == STATUS_ERROR ? errorText : emptyText);
        // The colour from setEmptyTextColor applies to the error text too.
        textView.setTextColor(textColor);
    }

    public interface OnRetryListener {
        void onRetry(SimpleStatusView view);
    }
}
