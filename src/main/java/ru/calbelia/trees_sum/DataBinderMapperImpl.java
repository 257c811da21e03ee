/*
 * Maps a layout resource id to the binding class for a view inflated from it. The drawer activity
 * layout and the info and atlas fragment layouts each get their binding built around the given
 * root view. The lookups by view array, by tag and by BR id answer null or zero for any input, so
 * only single-view layouts resolve.
 */
package ru.calbelia.trees_sum;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.calbelia.trees_sum.databinding.ActivityMainDrawerBinding;
import ru.calbelia.trees_sum.databinding.FragmentAtlasBinding;
import ru.calbelia.trees_sum.databinding.FragmentInfoBinding;

/**
 * The app's binding mapper, hand-written in the generator's shape: gives DataBindingUtil the
 * binding of each data binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Compares the id with each known layout in turn and returns null when none matches.
     * FragmentAtlasBinding.inflate and FragmentInfoBinding.inflate rely on the layout in this list
     * matching their own type.
     */
    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main_drawer) return new ActivityMainDrawerBinding(component, view);
        if (layoutId == R.layout.fragment_info) return new FragmentInfoBinding(component, view);
        if (layoutId == R.layout.fragment_atlas) return new FragmentAtlasBinding(component, view);
        return null;
    }

    @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override public int getLayoutId(String tag) {
        return 0;
    }

    @Override public String convertBrIdToString(int id) {
        return null;
    }
}
