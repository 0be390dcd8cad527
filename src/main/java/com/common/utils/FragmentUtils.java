package com.common.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment切换工具。未给tag时以类名作tag，addToBackStack时tag也是回退栈的名字。
 * 事务用commit提交，所以状态保存之后调用会抛异常。
 */
public class FragmentUtils {

    /**
     * Shows the fragment of this class in the container: the one already added under the tag if
     * there is one, otherwise a new instance with args. The other fragments of the container are
     * hidden. Returns the shown fragment.
     */
    public static Fragment showFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
                                        boolean addToBackStack, String tag, Bundle args) {
        String fragmentTag = tagOf(cls, tag);
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = fm.beginTransaction();
        hideOthers(fm, transaction, containerId, fragment);
        if (fragment == null) {
            fragment = newInstance(cls, args);
            transaction.add(containerId, fragment, fragmentTag);
        } else {
            transaction.show(fragment);
        }
        commit(transaction, addToBackStack, tag);
        return fragment;
    }

    public static Fragment showFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId) {
        return showFragment(fm, cls, containerId, false, null, null);
    }

    /**
     * Adds a new instance with args on top of the container, hiding the fragments already there.
     */
    public static Fragment addFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
                                       boolean addToBackStack, String tag, Bundle args) {
        Fragment fragment = newInstance(cls, args);
        FragmentTransaction transaction = fm.beginTransaction();
        hideOthers(fm, transaction, containerId, fragment);
        transaction.add(containerId, fragment, tagOf(cls, tag));
        commit(transaction, addToBackStack, tag);
        return fragment;
    }

    public static Fragment addFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId) {
        return addFragment(fm, cls, containerId, false, null, null);
    }

    public static Fragment add(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
                               boolean addToBackStack, String tag, Bundle args) {
        return addFragment(fm, cls, containerId, addToBackStack, tag, args);
    }

    public static Fragment add(FragmentManager fm, Class<? extends Fragment> cls, int containerId) {
        return addFragment(fm, cls, containerId, false, null, null);
    }

    /**
     * Replaces everything in the container with a new instance with args.
     */
    public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
                                           boolean addToBackStack, String tag, Bundle args) {
        Fragment fragment = newInstance(cls, args);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerId, fragment, tagOf(cls, tag));
        commit(transaction, addToBackStack, tag);
        return fragment;
    }

    public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId) {
        return replaceFragment(fm, cls, containerId, false, null, null);
    }

    public static Fragment replace(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
                                   boolean addToBackStack, String tag, Bundle args) {
        return replaceFragment(fm, cls, containerId, addToBackStack, tag, args);
    }

    public static Fragment replace(FragmentManager fm, Class<? extends Fragment> cls, int containerId) {
        return replaceFragment(fm, cls, containerId, false, null, null);
    }

    /**
     * Replaces the container and puts the change on the back stack under the name tag, so Back
     * returns to the previous page.
     */
    public static Fragment replace(FragmentManager fm, Class<? extends Fragment> cls, int containerId, String tag) {
        return replaceFragment(fm, cls, containerId, true, tag, null);
    }

    /**
     * The added fragment of this class: the one tagged with the class name, otherwise the last
     * added instance of the class. Null when there is none.
     */
    public static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment != null) {
            return fragment;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Shows a dialog of this class tagged with its class name, unless one is already shown.
     */
    public static DialogFragment showDialog(FragmentManager fm, Class<? extends DialogFragment> cls) {
        String tag = cls.getName();
        Fragment shown = fm.findFragmentByTag(tag);
        if (shown instanceof DialogFragment) {
            return (DialogFragment) shown;
        }
        DialogFragment dialog = (DialogFragment) newInstance(cls, null);
        dialog.show(fm, tag);
        return dialog;
    }

    private static String tagOf(Class<? extends Fragment> cls, String tag) {
        return tag == null ? cls.getName() : tag;
    }

    private static void hideOthers(FragmentManager fm, FragmentTransaction transaction, int containerId, Fragment keep) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != keep && f.getId() == containerId && !f.isHidden()) {
                transaction.hide(f);
            }
        }
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack, String name) {
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    private static Fragment newInstance(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment;
        try {
            fragment = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate fragment " + cls.getName()
                    + ": make sure it is public with a public empty constructor", e);
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
