/*
 * Loads the info cards from the repository, picks one card and publishes its books to the
 * fragment. The card list and the chosen card are cached in fields. getCard(link, clearCache)
 * decides whether to load at all; the private getCard(link) returns the cached card or fetches the
 * list on the io scheduler; and getCard(cards, id) picks and stores the card. Results arrive on
 * the ui scheduler in booksLiveData, while the inherited swipeLiveData and messageLiveData carry
 * the refresh state and error text.
 */
package ru.calbelia.trees_sum.view.info;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.repository.model.Book;
import ru.calbelia.trees_sum.repository.model.Card;
import ru.calbelia.trees_sum.repository.model.InfoCard;
import ru.calbelia.trees_sum.view.common.BaseViewModel;
import ru.calbelia.trees_sum.view.common.Utils;

import timber.log.Timber;

public class InfoViewModel extends BaseViewModel {

    private MutableLiveData<List<Book>> booksLiveData = new MutableLiveData<>();
    /**
     * Card chosen by the last successful load. It stays null until one succeeds, which is what
     * getCard(link, clearCache) tests for to detect a first load.
     */
    private InfoCard card;
    /**
     * Cached card list; null means the next load fetches from the repository.
     */
    private List<InfoCard> cards;

    public InfoViewModel(@NonNull BookRepository repository,
                         DisposableManager manager,
                         SchedulersProvider provider,
                         PrefRepository prefs) {
        super(repository, manager, provider, prefs);
    }

    public LiveData<List<Book>> getBooksLiveData() {
        return booksLiveData;
    }

    public void setBackground(View view) {
        setBackground(view, R.string.info_color_background_key, R.string.info_color_background_default);
    }

    private Single<InfoCard> getCard(List<? extends Card> cards, long id) {
        // Also stores the found card, or an empty one when none is found, since a Single takes no
        // null. Later calls return that card while the card list is cached.
        InfoCard found = (InfoCard) Utils.search(cards, id, "info_card0");
        return Single.just(card = found != null ? found : new InfoCard());
    }

    private Single<InfoCard> getCard(String link) {
        // When the list is cached, the link and its parsed id play no part and the stored card is
        // returned as is.
        final long id = Utils.parseDeepLinkInt(link, -1);
        if (cards != null)
            return Single.just(card);
        return repository
                .getInfoCards("ext")
                .subscribeOn(provider.io())
                .flatMap(cards -> {
                    this.cards = cards;
                    return getCard(cards, id);
                });
    }

    /**
     * There are three cases. With no card yet, the load runs with the indicator off. With a loaded
     * card and clearCache, the cached list is dropped and the indicator turned on, forcing a
     * fetch. With a loaded card and no clearCache, the method returns without doing anything, so
     * the fragment's initial getCard(null, false) on a recreated view does nothing.
     */
    public void getCard(String link, boolean clearCache) {
        if (card == null)
            swipeLiveData.setValue(false);
        else if (clearCache) {
            cards = null;
            swipeLiveData.setValue(true);
        } else return;
        final Disposable disposable = getCard(link)
                .subscribeOn(provider.io())
                .observeOn(provider.ui())
                .subscribe(item -> {
                    // A null card or an empty book list leaves the previous books in place and
                    // reports an error; the indicator is switched off on every outcome.
                    if (item == null || item.getBooks() == null || item.getBooks().isEmpty())
                        messageLiveData.setValue("Error: empty card");
                    else {
                        booksLiveData.setValue(item.getBooks());
                    }
                    swipeLiveData.setValue(false);
                }, throwable -> {
                    messageLiveData.setValue(throwable.getMessage());
                    swipeLiveData.setValue(false);
                    Timber.d(throwable);
                });
        // The disposable is handed to the manager, which owns its lifetime.
        manager.subscribe(disposable);
    }

    public void navigate(Fragment fragment, String link) {
        // The callback posts the link itself as a message, which the fragment shows as a toast.
        Utils.navigate(fragment, link, () -> messageLiveData.setValue(link));
    }

    public static class Factory extends BaseViewModel.Factory {

        public Factory(@NonNull BookRepository repository,
                       DisposableManager manager,
                       SchedulersProvider provider,
                       PrefRepository prefs) {
            super(repository, manager, provider, prefs);
        }

        /**
         * Accepts InfoViewModel or any supertype of it; any other class throws
         * IllegalArgumentException.
         */
        @NonNull @Override public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(InfoViewModel.class)) {
                return (T) new InfoViewModel(repository, manager, provider, prefs);
            }
            throw new IllegalArgumentException();
        }
    }
}
