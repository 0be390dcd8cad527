// Stand-in for the share SDK (WeChat friends and moments, QQ, QZone; a host service, not rebuilt
// here). No share app exists here: it logs what it was handed, says so in a toast and answers
// "not shared" to the listener; it never answers shared (0) by itself. Part of stubs/, named in
// the README.
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "QQ", "QQ空间"};

    /** The answer when no share app takes the content. */
    public static final int RESULT_NOT_SHARED = -1;

    /** What the stand-in answers; only test code sets it to 0 (shared). */
    public static int answer = RESULT_NOT_SHARED;

    private static Object lastContent;
    private static int lastPlatform = -1;

    private final Activity activity;
    private ShareListener listener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void share(int platform, String url) {
        handOver(platform, url);
    }

    public void shareBitmap(int platform, Bitmap bitmap) {
        handOver(platform, bitmap);
    }

    private void handOver(int platform, Object content) {
        lastPlatform = platform;
        lastContent = content;
        String name = platform >= 0 && platform < PLATFORMS.length ? PLATFORMS[platform] : String.valueOf(platform);
        Log.d(TAG, "share to " + name + ": " + content);
        if (listener != null) {
            listener.onShareStart();
        }
        if (answer != 0) {
            Toast.makeText(activity, "分享应用不可用，未分享到" + name, Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onShareResult(answer);
        }
    }

    /** The platform of the last share (0 WeChat, 1 moments, 2 QQ, 3 QZone), -1 before any. */
    public static int lastPlatform() {
        return lastPlatform;
    }

    /** The last content handed over: the url (String) or the picture (Bitmap). */
    public static Object lastContent() {
        return lastContent;
    }

    public interface ShareListener {
        void onShareStart();

        void onShareResult(int code);
    }
}
