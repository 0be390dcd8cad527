package tzy.base;

/**
 * A BaseRefreshListFragment that loads its first page only when it is first shown, as a page of
 * a CommonDelayFragmentPagerAdapter. resetAndLoad(false) makes a hidden page reload when it is
 * shown again.
 */
public abstract class BaseDelayViewFragment<T> extends BaseRefreshListFragment<T> {

    @Override
    void onListReady() {
        // The first load waits for onLazyLoad.
    }

    @Override
    protected void onLazyLoad(boolean isFirst) {
        super.onLazyLoad(isFirst);
        autoRefresh();
    }
}
