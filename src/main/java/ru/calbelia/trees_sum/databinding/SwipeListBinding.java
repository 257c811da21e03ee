/*
 * Keeps the swipe layout's spinner in step with the view model's swipe LiveData. setViewModel
 * marks the binding dirty and requests a rebind. executeBindings then registers that LiveData as
 * local field 0, so each change reaches onFieldChange, which marks the binding dirty again and
 * leads to another pass that copies the current value into setRefreshing.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.view.common.BaseViewModel;

/**
 * What the bindings of the card screens share, in the data binding generator's shape: the root
 * frame, the list, and the swipe spinner bound to the view model's swipeLiveData through the
 * lifecycle owner.
 */
public abstract class SwipeListBinding extends ViewDataBinding {

    public final View fragmentFrame;
    public final SwipeRefreshLayout swipeLayout;
    public final RecyclerView recycler;
    private BaseViewModel mViewModel;
    /**
     * Reported by hasPendingBindings. It is set by every invalidation or field change and cleared
     * at the start of each binding pass.
     */
    private boolean mDirty = true;

    protected SwipeListBinding(Object bindingComponent, View root) {
        // One local field slot, index 0, holds the swipe LiveData.
        super(bindingComponent, root, 1);
        fragmentFrame = root;
        swipeLayout = root.findViewById(R.id.swipe_layout);
        recycler = root.findViewById(R.id.recycler);
        setRootTag(root);
    }

    public void setViewModel(BaseViewModel viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        mDirty = true;
        return true;
    }

    @Override public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override protected void executeBindings() {
        mDirty = false;
        // With no view model the registration gets null, which drops any LiveData observed before.
        // safeUnbox turns a null value into false, so the spinner stops.
        LiveData<Boolean> swipe = mViewModel == null ? null : mViewModel.getSwipeLiveData();
        updateLiveDataRegistration(0, swipe);
        swipeLayout.setRefreshing(safeUnbox(swipe == null ? null : swipe.getValue()));
    }

    @Override public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        return mDirty;
    }
}
