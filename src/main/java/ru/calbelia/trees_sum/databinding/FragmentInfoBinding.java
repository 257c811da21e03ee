/*
 * Binds the info screen. It adds no views of its own to the frame, swipe layout and list that
 * SwipeListBinding finds.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import ru.calbelia.trees_sum.R;

/**
 * Binding of fragment_info, hand-written in the data binding generator's shape.
 */
public class FragmentInfoBinding extends SwipeListBinding {

    public FragmentInfoBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }

    /**
     * The result is cast implicitly, so fragment_info must map to this class in
     * DataBinderMapperImpl.
     */
    public static FragmentInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_info, root, attachToRoot);
    }
}
