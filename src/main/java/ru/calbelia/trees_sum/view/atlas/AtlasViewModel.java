/*
 * Backs the atlas screen. It loads one atlas card, the attribute cards and the spec cards through
 * the repository on the io scheduler, caches them (the atlas card in a field, the lists in the
 * shared CardHolder), and publishes the results on the ui scheduler through LiveData. The atlas
 * card load and the spec list load both end in updateSpecCards, which execCounter gates, so a
 * Container is emitted only on the second call after filtered arms the gate. The holder's state
 * picks which list variant is shown. Deep links from the view pass through a fixed chain of
 * navigate handlers before falling back to Utils.navigate, and every subscription is handed to the
 * DisposableManager.
 */
package ru.calbelia.trees_sum.view.atlas;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.repository.model.AtlasCard;
import ru.calbelia.trees_sum.repository.model.AttrCard;
import ru.calbelia.trees_sum.repository.model.Card;
import ru.calbelia.trees_sum.repository.model.SpecCard;
import ru.calbelia.trees_sum.view.common.BaseViewModel;
import ru.calbelia.trees_sum.view.common.CardHolder;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.monetizing.MonetizingManager;

import timber.log.Timber;

public class AtlasViewModel extends BaseViewModel {
    /**
     * Deep-link segment index read as the action or group name; the code reads segment 2 as the
     * part that follows it.
     */
    public static final int ATLAS_BODY_INDEX = 1;
    /**
     * Initial value of editHintLiveData; nothing in this class changes it afterwards.
     */
    private static final String EDIT_HINT = "Введите часть названия";

    private final MutableLiveData<List<AttrCard>> attrLiveData;
    private final MutableLiveData<Container> containerLiveData;
    private final MutableLiveData<String> editHintLiveData;
    private final MutableLiveData<Boolean> notifyLiveData;
    private final MutableLiveData<Boolean> clearEditLiveData;
    private final MonetizingManager monetizing;

    private final CardHolder holder;
    /**
     * Cached atlas card. While it is non-null, the non-refresh calls of getCard, getSpecCards and
     * getAttrCards return early; a refresh of getCard sets it back to null.
     */
    private AtlasCard card;
    /**
     * Countdown set to 2 by execOn. updateSpecCards does its work only once execOff has brought it
     * to 0, so both loads started for one screen open must report before the container is emitted.
     */
    private int execCounter;
    /**
     * Number of refreshes in flight; drives the inherited swipeLiveData.
     */
    private int swipeCounter;
    /**
     * Passed to the MonetizingManager calls in navigateSound.
     */
    private boolean isConnected;

    /**
     * Snapshot posted to containerLiveData: the atlas card, the list to show and the base state 0
     * to 3, since updateSpecCards strips the +100 offset before building it.
     */
    public static class Container {
        private final AtlasCard card;
        private final List<SpecCard> cards;
        private final int state;

        public Container(AtlasCard card, List<SpecCard> cards, int state) {
            this.card = card;
            this.cards = cards;
            this.state = state;
        }

        public AtlasCard getCard() {
            return card;
        }

        public List<SpecCard> getCards() {
            return cards;
        }

        public int getState() {
            return state;
        }
    }

    public LiveData<Boolean> getClearEditLiveData() {
        return clearEditLiveData;
    }

    public LiveData<Boolean> getNotifyLiveData() {
        return notifyLiveData;
    }

    public LiveData<String> getEditHintLiveData() {
        return editHintLiveData;
    }

    public LiveData<List<AttrCard>> getAttrLiveData() {
        return attrLiveData;
    }

    public LiveData<Container> getContainerLiveData() {
        return containerLiveData;
    }

    public AtlasViewModel(BookRepository repository,
                          DisposableManager manager,
                          SchedulersProvider provider,
                          PrefRepository prefs,
                          CardHolder holder,
                          MonetizingManager monetizing) {
        super(repository, manager, provider, prefs);

        this.holder = holder;
        this.monetizing = monetizing;
        this.containerLiveData = new MutableLiveData<>();
        this.attrLiveData = new MutableLiveData<>();
        this.editHintLiveData = new MutableLiveData<>(EDIT_HINT);
        this.notifyLiveData = new MutableLiveData<>();
        this.clearEditLiveData = new MutableLiveData<>();
    }

    @Override
    public void clearObservers() {
    }

    public static class Factory extends BaseViewModel.Factory {
        private final CardHolder holder;
        private final MonetizingManager monetizing;

        public Factory(BookRepository repository,
                       DisposableManager manager,
                       SchedulersProvider provider,
                       PrefRepository prefs,
                       CardHolder holder,
                       MonetizingManager monetizing) {
            super(repository, manager, provider, prefs);
            this.holder = holder;
            this.monetizing = monetizing;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Only this view model is built; any requested class that AtlasViewModel cannot be
            // assigned to gets IllegalArgumentException, which is what makes the unchecked cast
            // below hold.
            if (!modelClass.isAssignableFrom(AtlasViewModel.class)) {
                throw new IllegalArgumentException();
            }
            return (T) new AtlasViewModel(repository, manager, provider, prefs, holder, monetizing);
        }
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * Stops any playing audio while the screen is paused.
     */
    public void onPause() {
        Utils.stopAudio();
    }

    public void setBackground(View view) {
        super.setBackground(view, R.string.atlas_color_background_key, R.string.atlas_color_background_default);
    }

    private void execOn() {
        execCounter = 2;
    }

    /**
     * Example: after execOn the first call takes 2 to 1 and returns false, and the second takes 1
     * to 0 and returns true. Later calls go to -1, are reset to 0 and keep returning true, as does
     * a call made before any execOn.
     */
    private boolean execOff() {
        if (--execCounter > 0) return false;
        execCounter = 0;
        return true;
    }

    /**
     * Calls stack: two refreshes started together keep the indicator on until both have called
     * swipeOff.
     */
    private void swipeOn() {
        swipeCounter++;
        swipeLiveData.setValue(swipeCounter > 0);
    }

    /**
     * The non-refresh paths call this too, so the counter can drop below zero. It is then reset to
     * 0 and the indicator is still cleared.
     */
    private void swipeOff() {
        if (--swipeCounter > 0) return;
        swipeCounter = 0;
        swipeLiveData.setValue(false);
    }

    /**
     * Stores the result in the cached card as a side effect, so later getCard calls skip the
     * repository. A missing card is stored as an empty one, since a Single takes no null.
     */
    private Single<AtlasCard> getCard(List<? extends Card> cards, long cardId) {
        AtlasCard found = (AtlasCard) Utils.search(cards, cardId, "atlas_card0");
        return Single.just(card = found != null ? found : new AtlasCard());
    }

    private Single<AtlasCard> getCard(String deepLink) {
        // Parsed before the cache check, but used only when the card list has to be loaded.
        final long cardId = Utils.parseDeepLinkInt(deepLink, -1);
        if (card != null) return Single.just(card);

        // Loads the "ext" list on io, then flatMap runs getCard(list, id), which picks the
        // requested card and also fills the cache.
        return repository.getAtlasCards("ext", 0L)
                .subscribeOn(provider.io())
                .flatMap(value -> getCard(value, cardId));
    }

    public void getCard(String deepLink, boolean refresh) {
        // Without refresh, a cached card means nothing is loaded. With refresh, the cache is
        // dropped so getCard(deepLink) goes back to the repository.
        if (!refresh && card != null) return;
        if (refresh) {
            card = null;
            swipeOn();
        }

        Disposable disposable = getCard(deepLink)
                .subscribeOn(provider.io())
                .observeOn(provider.ui())
                .subscribe(value -> {
                            // A card with no books is reported as a message and not shown. Only a
                            // card with books reaches updateSpecCards, where it counts as one of
                            // the two calls the exec gate waits for.
                            if (value != null && value.getBooks() != null && !value.getBooks().isEmpty()) {
                                updateSpecCards();
                            } else {
                                messageLiveData.setValue("Error: empty card");
                            }
                            // swipeOff runs on both outcomes so the indicator counter stays
                            // balanced.
                            swipeOff();
                        },
                        error -> {
                            messageLiveData.setValue(error.getMessage());
                            swipeOff();

                            Timber.d(error);
                        });
        manager.subscribe(disposable);
    }

    private Single<List<AttrCard>> getAttrCards() {
        List<AttrCard> cards = holder.getAttrCards();
        // A non-empty list already in the holder is reused; an empty list is treated like none and
        // reloaded.
        if (cards != null && !cards.isEmpty()) return Single.just(cards);

        return repository.getAttrCards()
                .subscribeOn(provider.io())
                .map(value -> {
                    // Stores the loaded list in the holder so later calls skip the repository.
                    holder.setAttrCards(value);
                    return value;
                });
    }

    public void getAttrCards(boolean refresh) {
        if (!refresh && card != null) return;
        if (refresh) {
            // Clearing the holder forces getAttrCards() back to the repository.
            holder.setAttrCards(null);
            swipeOn();
        }

        Disposable disposable = getAttrCards()
                .subscribeOn(provider.io())
                .observeOn(provider.ui())
                .subscribe(value -> {
                            attrLiveData.setValue(value);
                            swipeOff();
                        },
                        error -> {
                            messageLiveData.setValue(error.getMessage());
                            swipeOff();

                            Timber.d(error);
                        });
        manager.subscribe(disposable);
    }

    private Single<List<SpecCard>> getSpecCards() {
        List<SpecCard> cards = holder.getSpecCards();
        // Same caching rule as the attribute cards: only a non-empty held list skips the load.
        if (cards != null && !cards.isEmpty()) return Single.just(cards);

        return repository.getSpecCards("short", "std")
                .subscribeOn(provider.io())
                .map(value -> {
                    holder.setSpecCards(value);
                    return value;
                });
    }

    public void getSpecCards(boolean refresh) {
        if (refresh) {
            // A refresh drops the held list and resets the view state to the unfiltered full list,
            // state 0.
            holder.setSpecCards(null);
            holder.setState(0);
            swipeOn();
        }

        Disposable disposable = getSpecCards()
                .subscribeOn(provider.io())
                .observeOn(provider.ui())
                .subscribe(value -> {
                            // The emitted value is not used directly: updateSpecCards reads the
                            // list from the holder, and it stays a no-op until the exec gate
                            // opens.
                            updateSpecCards();
                            swipeOff();
                        },
                        error -> {
                            messageLiveData.setValue(error.getMessage());
                            swipeOff();

                            Timber.d(error);
                        });
        manager.subscribe(disposable);
    }

    private boolean filtered(String deepLink) {
        // Arms the exec gate on every call, whether or not the link turns out to be filtered.
        execOn();

        if (!TextUtils.isEmpty(deepLink)) {
            // The group name and number are read from segment 2, not from the whole link. Only
            // group "h_button" with value 0 counts as filtered.
            final String sectionName = Utils.parseDeepLink(deepLink, 2);
            final String groupName = Utils.parseDeepLink(sectionName, ATLAS_BODY_INDEX);
            final int value = Utils.parseDeepLinkInt(sectionName, -1);

            if ("h_button".equals(groupName) && value == 0) return true;
        }
        return false;
    }

    public void getSpecCards(String deepLink, boolean refresh) {
        if (!refresh && card != null) return;
        // In filtered mode the spec list is not loaded. updateSpecCards is called at once and
        // spends the first gate count, and the atlas card load supplies the second. The state is
        // set only when no atlas card is cached, so a refresh with a cached card keeps the current
        // state here.
        if (filtered(deepLink)) {
            if (card == null) holder.setState(100);
            updateSpecCards();
        } else {
            if (card == null) holder.setState(0);
            getSpecCards(refresh);
        }
    }

    private boolean navigateSound(Fragment fragment, String deepLink) {
        try {
            // A null fragment, a missing monetizing manager or an empty link leaves the link to
            // the later handlers.
            if (fragment == null || monetizing == null || TextUtils.isEmpty(deepLink)) return false;
            final String groupName = Utils.parseDeepLink(deepLink, ATLAS_BODY_INDEX);

            if (!"sound_card".equals(groupName)) return false;
            // A link that MonetizingManager.isPaidPlay accepts is not consumed and falls through
            // to Utils.navigate. Otherwise the link is consumed: silently if
            // Utils.stopAudio(deepLink) returns true, and with the monetizing manager's paid
            // message if not.
            if (MonetizingManager.isPaidPlay(monetizing, deepLink, isConnected)) return false;
            if (Utils.stopAudio(deepLink)) return true;

            String message = monetizing.paidMessage(fragment, deepLink, isConnected);
            messageLiveData.setValue(message);
            return true;
        } catch (Exception error) {
            Timber.d(error);
        }
        return false;
    }

    private boolean navigate(String sectionName, String deepLink) {
        if (!"favorite_card".equals(sectionName)) return false;
        // cardId is parsed from the link part passed in by navigate(String), which is segment 2 of
        // the deep link.
        final long cardId = Utils.parseDeepLinkInt(deepLink, -1);
        final List<SpecCard> cards = holder.getSpecCards();

        // Toggles favoriteId between 0 and 1 and saves it. Observers are told through
        // notifyLiveData after the save completes; a failed save restores the flag and shows the
        // error.
        for (SpecCard card : cards) {
            if (card.getId() == cardId) {
                final long favoriteId = card.getFavoriteId();
                if (card.getFavoriteId() == 0) card.setFavoriteId(1L);
                else card.setFavoriteId(0L);

                Disposable disposable = repository.updateSpecCard(card)
                        .subscribeOn(provider.io())
                        .observeOn(provider.ui())
                        .subscribe(() -> notifyLiveData.setValue(true),
                                error -> {
                                    card.setFavoriteId(favoriteId);
                                    messageLiveData.setValue(error.getMessage());

                                    Timber.d(error);
                                });
                manager.subscribe(disposable);
                break;
            }
        }
        // Returns true for any favorite_card link, even when no card in the list has that id.
        return true;
    }

    private boolean updateSpecCards() {
        // While the gate is closed this returns true without emitting anything.
        if (!execOff()) return true;
        if (holder == null) return false;
        final List<SpecCard> cards = holder.getSpecCards();
        final int state = holder.getState();

        if (cards == null) return false;
        // States from 100 up are the filtered variants of the base states
        switch (state) {
            case 0:
            case 1:
                containerLiveData.setValue(new Container(card, cards, state));
                clearEditLiveData.setValue(true);
                break;
            // Example: state 101 posts the holder's filtered list with state 1.
            case 100:
            case 101:
                final List<SpecCard> filtered = holder.getFilteredCards();
                containerLiveData.setValue(new Container(card, filtered, state - 100));
                clearEditLiveData.setValue(true);
                break;
            // States 102 and 103 post the favorites of the full list (favoriteId non-zero) as
            // state 2 or 3, the same list that states 2 and 3 post.
            case 102:
            case 103:
                List<SpecCard> shortCards = new ArrayList<>();
                for (SpecCard card : cards) {
                    if (card.getFavoriteId() != 0) shortCards.add(card);
                }
                containerLiveData.setValue(new Container(card, shortCards, state - 100));
                clearEditLiveData.setValue(true);
                break;
            case 2:
            case 3:
                List<SpecCard> favorites = new ArrayList<>();
                for (SpecCard card : cards) {
                    if (card.getFavoriteId() != 0) favorites.add(card);
                }
                containerLiveData.setValue(new Container(card, favorites, state));
                clearEditLiveData.setValue(true);
                break;
            // Any other state emits nothing and returns false, so the h_button link is passed on
            // to the next handlers.
            default: return false;
        }
        return true;
    }

    private boolean navigate(String sectionName, int value) {
        if (!"h_button".equals(sectionName)) return false;

        // Keeps filtered mode across h_button presses: from state 101, value 2 becomes 102. From
        // state 0, value 1 stays 1.
        if (holder.getState() >= 100) value += 100;
        holder.setState(value);
        return updateSpecCards();
    }

    private boolean navigate(Fragment fragment, String deepLink) {
        if (fragment == null || TextUtils.isEmpty(deepLink)) return false;
        final String sectionName = Utils.parseDeepLink(deepLink, ATLAS_BODY_INDEX);
        if (!"v_button".equals(sectionName)) return false;

        // Every "v_button" link is consumed with a short toast saying the feature is in the paid
        // version, so it never reaches the general navigation.
        Toast.makeText(
                fragment.requireContext(),
                "Доступно в платной версии",
                Toast.LENGTH_SHORT)
                .show();
        return true;
    }

    private boolean navigate(String deepLink) {
        try {
            if (TextUtils.isEmpty(deepLink)) return false;
            final String action = Utils.parseDeepLink(deepLink, ATLAS_BODY_INDEX);
            final String link = Utils.parseDeepLink(deepLink, 2);
            final int value = Utils.parseDeepLinkInt(deepLink, 3);

            // Favorite toggling is tried before the h_button state switch, and each returns false
            // for other actions. A parse failure anywhere above is logged and leaves the link
            // unhandled.
            if (navigate(action, link)) return true;
            if (navigate(action, value)) return true;
        } catch (Exception error) {
            Timber.d(error);
        }
        return false;
    }

    public void navigate(Fragment fragment, AssetsManager assetsManager, String deepLink) {
        // Handler order matters: internal actions first, then the paid-version toast, then sound
        // handling. Only a link that none of them consume goes to Utils.navigate, whose callback
        // posts the link itself as a message.
        if (navigate(deepLink)) return;
        if (navigate(fragment, deepLink)) return;
        if (navigateSound(fragment, deepLink)) return;

        Utils.navigate(fragment.requireActivity(), assetsManager, deepLink, () -> messageLiveData.setValue(deepLink));
    }
}
