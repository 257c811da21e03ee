/*
 * Shows the atlas screen and leaves its state to AtlasViewModel. onAttach injects the fields
 * through the app component. onCreateView binds the layout so the swipe spinner follows the model.
 * onViewCreated subscribes to the model's LiveData, wires the search field, swipe refresh and
 * adapter, then starts the first load. Results come back only through the observers: the container
 * fills the list and the book buttons, the attribute list rebuilds the checkboxes, and messages
 * show as toasts. onDestroyView removes this fragment's entry from the app component.
 */
package ru.calbelia.trees_sum.view.atlas;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import javax.inject.Inject;

import ru.calbelia.trees_sum.MainApp;
import ru.calbelia.trees_sum.databinding.FragmentAtlasBinding;
import ru.calbelia.trees_sum.di.fragment.ManageComponent;
import ru.calbelia.trees_sum.network.NetworkViewModel;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.model.AtlasCard;
import ru.calbelia.trees_sum.repository.model.AttrCard;
import ru.calbelia.trees_sum.repository.model.Book;
import ru.calbelia.trees_sum.view.atlas.adapter.SpecAdapter;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.main.MainViewModel;

/**
 * The atlas: the atlas card's books as buttons, the attributes to filter by, and the spec cards
 * as a list (even states) or a grid (odd states). Every link goes through the view model.
 */
public class AtlasFragment extends Fragment implements ManageComponent {

    @Inject AtlasViewModel viewModel;
    @Inject MainViewModel mainViewModel;
    @Inject NetworkViewModel networkViewModel;
    @Inject AssetsManager assetsManager;
    @Inject PrefRepository prefs;
    private FragmentAtlasBinding binding;
    private SpecAdapter adapter;

    @Override public void onAttach(@NonNull Context context) {
        // Injection comes before super.onAttach so the fields are set before any later lifecycle
        // step reads them.
        initComponent();
        super.onAttach(context);
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAtlasBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);
        // The view's lifecycle owner ends the binding's observation with the view, not with the
        // fragment.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The deep link argument may be absent, and a null link is passed on to every load.
        String link = getArguments() == null ? null : getArguments().getString("bundle_deep_link");
        // Taps on spec rows arrive as links and go through navigate, like the book buttons.
        adapter = new SpecAdapter(prefs, this::navigate);
        binding.recycler.setAdapter(adapter);

        viewModel.getContainerLiveData().observe(getViewLifecycleOwner(), this::showContainer);
        viewModel.getAttrLiveData().observe(getViewLifecycleOwner(), this::showAttrs);
        // Each notify event redraws every row without handing the adapter new items.
        viewModel.getNotifyLiveData().observe(getViewLifecycleOwner(), notify -> adapter.notifyDataSetChanged());
        viewModel.getEditHintLiveData().observe(getViewLifecycleOwner(), binding.edit::setHint);
        viewModel.getClearEditLiveData().observe(getViewLifecycleOwner(), clear -> binding.edit.setText(""));
        // The message is reset to empty before observing, so a message left from an earlier view
        // is not shown again.
        viewModel.setMessageLiveData("");
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), this::showMessage);
        // Copies each connectivity change from the activity-shared NetworkViewModel into the atlas
        // model.
        networkViewModel.getConnectedLiveData().observe(getViewLifecycleOwner(), viewModel::setConnected);

        binding.edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                // Filtering runs after every edit with the whole current text, e.g. typing "oak"
                // filters three times, by "o", "oa" and "oak".
                adapter.setFilter(s.toString());
            }
        });
        // Pull-to-refresh repeats the same three loads with refresh true; the initial load below
        // passes false.
        binding.swipeLayout.setOnRefreshListener(() -> load(link, true));
        viewModel.setBackground(binding.fragmentFrame);
        load(link, false);
        // Tells the activity-shared model to show the bottom navigation on this screen.
        mainViewModel.showBottomNav(true);
    }

    /**
     * The spec cards come before the card: the view model publishes on the second of the two.
     */
    private void load(String link, boolean refresh) {
        // The attribute load is independent of the other two and only feeds showAttrs.
        viewModel.getAttrCards(refresh);
        viewModel.getSpecCards(link, refresh);
        viewModel.getCard(link, refresh);
    }

    @Override public void onPause() {
        viewModel.onPause();
        super.onPause();
    }

    @Override public void onDestroyView() {
        // Only the component entry goes with the view. The injected fields stay, and onAttach, the
        // only place that injects, does not run again when the view is rebuilt from the back
        // stack.
        clearComponent();
        super.onDestroyView();
    }

    @Override public void clearComponent() {
        MainApp.getInstance(requireContext()).appComponent().clear(this);
    }

    @Override public void initComponent() {
        // plus returns the cached component if one exists, so a repeated attach reuses it before
        // injecting again.
        MainApp.getInstance(requireContext()).appComponent().plus(this).inject(this);
    }

    private void navigate(String link) {
        viewModel.navigate(this, assetsManager, link);
    }

    private void showContainer(AtlasViewModel.Container container) {
        // Even states get a one-column list and odd ones a two-column grid; state 3 gives 3 % 2 =
        // 1, the grid. A new layout manager is set for every container, even when the state has
        // not changed.
        binding.recycler.setLayoutManager(container.getState() % 2 == 0
                ? new LinearLayoutManager(requireContext())
                : new GridLayoutManager(requireContext(), 2));
        // Items are set before the card check, so the list still fills when the container has no
        // atlas card.
        adapter.setItems(container.getCards());
        // Old buttons are removed first so that a refresh does not stack a second set of them.
        binding.buttons.removeAllViews();
        AtlasCard card = container.getCard();
        if (card == null) return;
        for (Book book : card.getBooks()) {
            MaterialButton button = new MaterialButton(requireContext());
            button.setText(Utils.fromHtml(book.getText()));
            button.setTextColor(Utils.linkColor(book));
            // The link is computed once per book and captured by the listener, so a tap uses the
            // value from when the button was built.
            String link = Utils.soundLink(book, card);
            button.setOnClickListener(v -> navigate(link));
            binding.buttons.addView(button);
        }
    }

    private void showAttrs(List<AttrCard> attrs) {
        binding.attrs.removeAllViews();
        for (AttrCard attr : attrs) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(attr.getName());
            box.setChecked(attr.isChecked());
            // Toggling writes straight into the AttrCard object delivered by the LiveData; no
            // model method is called.
            box.setOnCheckedChangeListener((v, checked) -> attr.setChecked(checked));
            binding.attrs.addView(box);
        }
    }

    private void showMessage(String text) {
        // Empty text, the value set before observing, shows nothing, and a missing context skips
        // the toast.
        if (TextUtils.isEmpty(text) || getContext() == null) return;
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
