package prinonia.nc.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The chat's message list. A touch on the list's empty space (no message under it) goes first to
 * the OnTouchBlockListener, which may take it (to close the keyboard); touches on messages reach
 * them as usual.
 */
public class ChatTouchRecyclerView extends RecyclerView {

    public interface OnTouchBlockListener {
        /**
         * @return true when the touch is taken
         */
        boolean onTouchBlock();
    }

    private OnTouchBlockListener onTouchBlockListener;

    public ChatTouchRecyclerView(Context context) {
        super(context);
    }

    public ChatTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlockListener(OnTouchBlockListener listener) {
        this.onTouchBlockListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onTouchBlockListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null && onTouchBlockListener.onTouchBlock()) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
