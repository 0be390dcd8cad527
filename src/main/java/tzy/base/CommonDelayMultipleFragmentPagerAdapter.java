package tzy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per key: page i is a new fragmentClasses[i] whose arguments hold keys[i] (read back
 * with BaseDelayFragment2.getFragmentKey()), titled titles[i]. The pages are created on demand by
 * the FragmentPagerAdapter, and a BaseDelayFragment2 loads once it is the page shown.
 */
public class CommonDelayMultipleFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] keys;
    private final String[] titles;
    private final Class[] fragmentClasses;

    public CommonDelayMultipleFragmentPagerAdapter(FragmentManager fm, String[] keys, String[] titles, Class[] fragmentClasses) {
        super(fm);
        this.keys = keys;
        this.titles = titles;
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        try {
            fragment = (Fragment) fragmentClasses[position].newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + fragmentClasses[position].getName(), e);
        }
        Bundle args = new Bundle();
        args.putString(BaseDelayFragment2.ARG_FRAGMENT_KEY, keys[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
