/*
 * Shows the books of one info card in a swipe-to-refresh RecyclerView and turns item clicks into
 * navigation. Dependencies are injected in onAttach through a per-fragment subcomponent, which is
 * released in onDestroyView. InfoViewModel supplies the book list. Both it and BillingViewModel
 * supply text messages, which are shown as short toasts. A swipe asks the view model to reload
 * without its cache and sets rebuild, so the next list emission recreates the adapter and layout
 * manager before the items are set.
 */
package ru.calbelia.trees_sum.view.info;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import ru.calbelia.trees_sum.MainApp;
import ru.calbelia.trees_sum.databinding.FragmentInfoBinding;
import ru.calbelia.trees_sum.di.fragment.ManageComponent;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.book.adapter.BookAdapter;
import ru.calbelia.trees_sum.view.common.TextMovement;
import ru.calbelia.trees_sum.view.main.MainViewModel;

public class InfoFragment extends Fragment implements ManageComponent, BookAdapter.Listener {

    @Inject InfoViewModel viewModel;
    @Inject BillingViewModel billingViewModel;
    @Inject TextMovement textMovement;
    @Inject PrefRepository prefs;
    @Inject MainViewModel mainViewModel;
    private FragmentInfoBinding binding;
    private Context context;
    private MediaPlayer mp;
    private BookAdapter adapter;
    private boolean rebuild;

    @Override public void onAttach(Context context) {
        initComponent();
        super.onAttach(context);
        this.context = context;
    }

    @Override public void onDetach() {
        // Clearing the context makes showMessage drop any message that arrives after detach
        // instead of building a toast.
        context = null;
        super.onDetach();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentInfoBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a swipe sets the rebuild flag. The first list emitted after it detaches the old
        // adapter and layout manager, installs fresh ones and clears the flag, so later emissions
        // just replace the items.
        viewModel.getBooksLiveData().observe(getViewLifecycleOwner(), items -> {
            if (rebuild) {
                refreshRecycler(binding.recycler);
                setupRecycler();
                rebuild = false;
            }
            adapter.setItems(items);
        });

        // Each message LiveData is reset to an empty string before it is observed. showMessage
        // ignores empty text, so a message left over from an earlier view is not toasted again
        // when observation starts.
        viewModel.setMessageLiveData("");
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), this::showMessage);

        billingViewModel.setMessageLiveData("");
        billingViewModel.getMessageLiveData().observe(getViewLifecycleOwner(), this::showMessage);

        binding.swipeLayout.setOnRefreshListener(() -> {
            viewModel.getCard(null, true);
            rebuild = true;
        });

        setupViews(binding.fragmentFrame);
        setupRecycler();
        // This load does not clear the cache. The view model skips it once a card has been loaded,
        // and the book list it already holds is redelivered to the observer above.
        viewModel.getCard(null, false);

        mainViewModel.showBottomNav(true);
    }

    @Override public void onResume() {
        super.onResume();
        if (!binding.swipeLayout.isRefreshing())
            return;
        // Restart the refresh indicator so it is shown again after resuming
        binding.swipeLayout.setRefreshing(false);
        binding.swipeLayout.setRefreshing(true);
    }

    @Override public void onDestroyView() {
        clearComponent();
        super.onDestroyView();
    }

    @Override public void clearComponent() {
        MainApp.getInstance(requireContext()).appComponent().clear(this);
    }

    @Override public void initComponent() {
        MainApp.getInstance(requireContext())
                .appComponent()
                .plus(this)
                .inject(this);
    }

    /**
     * Position 4 only toasts the link. Any other position first gives the billing view model an
     * action that calls showBottomNav(null). If billing handles the link, the action stays
     * installed; otherwise it is removed and InfoViewModel navigates instead.
     */
    @Override public void onClick(int position, String link) {
        if (position != 4) {
            billingViewModel.setAction(() -> {
                if (mainViewModel == null)
                    return;
                mainViewModel.showBottomNav(null);
            });
            if (billingViewModel.navigate(this, link)) {
                return;
            }
            billingViewModel.setAction(null);
            viewModel.navigate(this, link);
        } else
            showMessage(link);
    }

    private void setupViews(View view) {
        viewModel.setBackground(view);
    }

    private void showMessage(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new adapter on every call, which is what a swipe rebuild relies on; this fragment
     * is passed as the adapter's click listener.
     */
    private void setupRecycler() {
        adapter = new BookAdapter(viewModel, textMovement, prefs, this, true);
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
    }

    private void refreshRecycler(RecyclerView view) {
        view.setAdapter(null);
        view.setLayoutManager(null);
    }
}
