package tzy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment with a lazy-load hook: onLazyLoad runs once per created view, the first time the view
 * is ready and the fragment is visible to the user (resumed, not hidden, and the current page when
 * it sits in a ViewPager).
 */
public class BaseDelayFragment2 extends Fragment {
    public static final String TAG = "BaseDelayFragment2";
    /**
     * Argument under which the CommonDelay pager adapters store each page's key.
     */
    public static final String ARG_FRAGMENT_KEY = "tzy.base.fragment_key";

    private boolean viewReady;
    private boolean lazyLoaded;
    private boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
        viewReady = true;
        tryLazyLoad();
    }

    /**
     * Set the view up here; it runs from onViewCreated.
     */
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * @param isFirst true the first time in this fragment's life, false after the view was
     *                recreated or the load was reset
     */
    protected void onLazyLoad(boolean isFirst) {
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        lazyLoaded = false;
        super.onDestroyView();
    }

    public boolean isUserVisible() {
        return isResumed() && getUserVisibleHint() && !isHidden();
    }

    /**
     * The page key given by the pager adapter; null outside such a pager.
     */
    public String getFragmentKey() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_FRAGMENT_KEY);
    }

    public String getArgumentType() {
        return getFragmentKey();
    }

    public String getListKey() {
        return getFragmentKey();
    }

    /**
     * Lets onLazyLoad run again the next time the fragment becomes visible.
     */
    void resetLazyLoad() {
        lazyLoaded = false;
    }

    private void tryLazyLoad() {
        if (viewReady && !lazyLoaded && isUserVisible()) {
            lazyLoaded = true;
            onLazyLoad(firstLoad);
            firstLoad = false;
        }
    }
}
