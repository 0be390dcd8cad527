/*
 * Maps this module's two binding layouts to their binding classes for the data binding runtime.
 * getDataBinder turns a layout id into a local id through LAYOUT_IDS, then uses the root view's
 * tag to check the layout and pick the binding class. getLayoutId goes the other way, from tag to
 * layout id, and convertBrIdToString gives names for bindable ids. Nested holder classes build the
 * name table and the tag table.
 */
package com.nc.settings;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.nc.settings.binding.FragModifyPwdBindingImpl;
import com.nc.settings.binding.FragmentSettingsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and
     * getDataBinder treats 0 as a layout that does not belong to this module.
     */
    private static final int FRAG_MODIFY_PWD_ID = 1;

    private static final int FRAG_SETTINGS_ID = 2;

    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(2);

    static {
        LAYOUT_IDS.put(R.layout.frag_modify_pwd, FRAG_MODIFY_PWD_ID);
        LAYOUT_IDS.put(R.layout.frag_settings, FRAG_SETTINGS_ID);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers of other modules, so layouts from those modules resolve through this one too.
        // The modules this one used (baseAdapters, common, coremodel, photo) are built into the
        // one module here and have no binding layouts, so they have no mappers.
        ArrayList<DataBinderMapper> result = new ArrayList<>(0);
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        // An unknown id gives null, since SparseArray.get returns null for a missing key.
        return BrIdHolder.BR_ID_NAMES.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // A layout from another module maps to 0 here, so the method falls through and returns
        // null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case FRAG_MODIFY_PWD_ID: {
                    // The root's tag must equal this exact string for the layout. A view with any
                    // other tag throws instead of being bound to the wrong layout.
                    if ("layout/frag_modify_pwd_0".equals(tag)) {
                        return new FragModifyPwdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for frag_modify_pwd is invalid. Received: " + tag);
                }
                case FRAG_SETTINGS_ID: {
                    if ("layout/frag_settings_0".equals(tag)) {
                        return new FragmentSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for frag_settings is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag maps to 0, the same value returned for a null tag.
        Integer tmpVal = LayoutIdHolder.LAYOUT_ID_MAP.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // After the tag check, this overload returns null for every layout, since neither layout
        // here is bound from several root views.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The JVM initializes a nested class only when it is first used, so this table is built only
     * when it is first read.
     */
    private static class BrIdHolder {
        static final SparseArray<String> BR_ID_NAMES = new SparseArray<>(4);

        static {
            BR_ID_NAMES.put(0, "_all");
            BR_ID_NAMES.put(1, "view");
            BR_ID_NAMES.put(2, "viewmodel");
            BR_ID_NAMES.put(3, "fragment");
            BR_ID_NAMES.put(4, "viewModel");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> LAYOUT_ID_MAP = new HashMap<>(2);

        static {
            LAYOUT_ID_MAP.put("layout/frag_modify_pwd_0", R.layout.frag_modify_pwd);
            LAYOUT_ID_MAP.put("layout/frag_settings_0", R.layout.frag_settings);
        }
    }
}
