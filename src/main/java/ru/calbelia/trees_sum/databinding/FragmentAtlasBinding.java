/*
 * Binds the atlas screen. On top of the frame, swipe layout and list that SwipeListBinding finds,
 * it looks up the row for book buttons, the row for attribute checkboxes and the search field.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import ru.calbelia.trees_sum.R;

/**
 * Binding of fragment_atlas, hand-written in the data binding generator's shape.
 */
public class FragmentAtlasBinding extends SwipeListBinding {

    public final LinearLayout buttons;
    public final LinearLayout attrs;
    public final EditText edit;

    public FragmentAtlasBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        buttons = root.findViewById(R.id.buttons);
        attrs = root.findViewById(R.id.attrs);
        edit = root.findViewById(R.id.edit);
    }

    /**
     * The result type is inferred from DataBindingUtil.inflate's generic return, so this works
     * only while the mapper builds FragmentAtlasBinding for fragment_atlas, as
     * DataBinderMapperImpl does.
     */
    public static FragmentAtlasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_atlas, root, attachToRoot);
    }
}
