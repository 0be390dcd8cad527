package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's data binding mapper (the data binding compiler writes it in a Gradle build).
 * DataBindingUtil creates one and asks it for the binding of each inflated binding layout; it hands
 * every question on to the mappers of the modules that have binding layouts (com.nc.user and
 * com.nc.settings), which extend it and answer for their own layouts.
 */
public class DataBinderMapper {
    /** Read by ViewDataBinding: the app's minSdkVersion. */
    static int TARGET_MIN_SDK = 19;

    private List<DataBinderMapper> mappers;

    private List<DataBinderMapper> mappers() {
        if (mappers == null) {
            mappers = new ArrayList<>();
            mappers.add(new com.nc.user.DataBinderMapperImpl());
            mappers.add(new com.nc.settings.DataBinderMapperImpl());
        }
        return mappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** The mappers of the modules a module's layouts depend on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
