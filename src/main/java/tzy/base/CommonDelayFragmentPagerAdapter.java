/*
 * Builds a pager adapter whose pages all use one fragment class, by filling a class array with
 * keys.length copies of it and passing that to the multiple-class adapter.
 */
package tzy.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;

/**
 * CommonDelayMultipleFragmentPagerAdapter with the same fragment class on every page.
 */
public class CommonDelayFragmentPagerAdapter<F extends Fragment> extends CommonDelayMultipleFragmentPagerAdapter {

    public CommonDelayFragmentPagerAdapter(FragmentManager fm, String[] keys, String[] titles, Class<F> fragmentClass) {
        // keys.length sets the page count, so titles needs at least as many entries as keys.
        super(fm, keys, titles, sameClass(keys.length, fragmentClass));
    }

    private static Class[] sameClass(int count, Class<?> fragmentClass) {
        Class[] classes = new Class[count];
        Arrays.fill(classes, fragmentClass);
        return classes;
    }
}
