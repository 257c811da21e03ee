/*
 * Runs the atlas screen end to end inside the real app. Each test starts MainActivity, opens the
 * atlas link and acts on it the way a user would, through button labels, card names and the sound
 * and favourite controls. Results are checked on the list contents, the layout manager, toasts,
 * the player state and the navigation destination. The helpers re-read the recycler and lay it out
 * on every call, so each check sees the state after the latest idle.
 */
package ru.calbelia.trees_sum.view.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.model.SpecCard;

public class AtlasFragmentTest extends AppTest {

    /**
     * Replaced whenever the screen is reopened, so the helpers always look at the fragment
     * currently shown.
     */
    private AtlasFragment atlas;

    /**
     * The cast assumes the link opens the atlas screen. Any other fragment makes it throw
     * ClassCastException.
     */
    private AtlasFragment openAtlas(String link) {
        open(link);
        return atlas = (AtlasFragment) shown();
    }

    private RecyclerView recycler() {
        return atlas.requireView().findViewById(R.id.recycler);
    }

    /**
     * Lays out and reads every row in adapter order, so the list matches what the adapter shows,
     * filter included.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler().getAdapter().getItemCount(); i++)
            names.add(text(item(recycler(), i), R.id.name));
        return names;
    }

    /**
     * indexOf gives -1 for an absent name. item then finds no holder and throws.
     */
    private View card(String name) {
        return item(recycler(), names().indexOf(name));
    }

    /**
     * Idles after the click so that navigation, toasts and player changes have settled.
     */
    private void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Finds the button by its exact label among the buttons container's direct children.
     */
    private void tapButton(String text) {
        tap(child(atlas.requireView().findViewById(R.id.buttons), text));
    }

    /**
     * Favourites should change the list at once and also be saved, as checked by reading them back
     * through a new repository.
     */
    @Test public void showsTheSpecCardsAndSwitchesListGridAndFavouritesThatAreSaved() {
        start();
        openAtlas("app://atlas_card");
        // The expected order of the unfiltered list.
        List<String> all = Arrays.asList("Дуб черешчатый", "Берёза повислая", "Сосна обыкновенная",
                "Ель европейская", "Липа сердцевидная");
        assertEquals(all, names());
        tapButton("Плитка");
        assertTrue(recycler().getLayoutManager() instanceof GridLayoutManager);
        tapButton("Избранное");
        // No card is a favourite yet, so the favourites view is empty.
        assertEquals(Arrays.asList(), names());
        tapButton("Список");
        assertFalse(recycler().getLayoutManager() instanceof GridLayoutManager);

        // Goes back to the list view first, then marks the second card as a favourite.
        tap(card("Берёза повислая").findViewById(R.id.favorite));
        assertEquals("★", text(card("Берёза повислая"), R.id.favorite));
        tapButton("Избранное");
        assertEquals(Arrays.asList("Берёза повислая"), names());
        // as read again when the app starts
        List<SpecCard> saved = new BookRepository(activity, new AssetsManager(activity)).getSpecCards("short", "std").blockingGet();
        assertEquals(1, saved.get(1).getFavoriteId());
        assertEquals(0, saved.get(0).getFavoriteId());

        // Opening a card that is free to view leads to the atlas page destination.
        tap(card("Берёза повислая"));
        assertEquals(R.id.fragment_atlas_page, nav().getCurrentDestination().getId());
    }

    /**
     * Without payment access, paid buttons and sounds should show messages, while demo sounds
     * should play, stop and halt on pause. The message should also depend on connectivity.
     */
    @Test public void paidFeaturesToastWhileDemoSoundsPlayAndStop() {
        start();
        openAtlas("app://atlas_card");
        tapButton("Определитель");
        // The key-search button is a paid feature, so only a toast appears.
        assertEquals("Доступно в платной версии", toast());

        // The same sound control toggles: the first tap plays, the second stops, and the third
        // starts it again so the pause below has something to stop.
        tap(card("Дуб черешчатый").findViewById(R.id.sound));
        assertTrue(playing());
        tap(card("Дуб черешчатый").findViewById(R.id.sound));
        assertFalse(playing());
        tap(card("Дуб черешчатый").findViewById(R.id.sound));
        // Pausing the activity must stop a sound that is playing.
        controller.pause();
        assertFalse(playing());
        controller.resume();

        // Takes the first network callback the app registered, so onLost and onAvailable can be
        // sent to it by hand.
        ConnectivityManager.NetworkCallback network = shadowOf(activity.getSystemService(ConnectivityManager.class))
                .getNetworkCallbacks().iterator().next();
        network.onLost(ShadowNetwork.newInstance(1));
        idle();
        // This card is not available for free. Offline, its sound stays silent and the toast asks
        // the user to connect.
        tap(card("Сосна обыкновенная").findViewById(R.id.sound));
        assertFalse(playing());
        assertEquals("Доступно в платной версии. Для покупки подключитесь к интернету", toast());
        network.onAvailable(ShadowNetwork.newInstance(1));
        idle();
        // Back online, the same tap gives the shorter message without the request to connect.
        tap(card("Сосна обыкновенная").findViewById(R.id.sound));
        assertEquals("Доступно в платной версии", toast());

        // Tapping a paid card leads to the sale screen instead of its page.
        tap(card("Сосна обыкновенная"));
        assertEquals(R.id.fragment_sale, nav().getCurrentDestination().getId());
    }

    /**
     * Name search and attribute filtering should each narrow the list. Applying the attribute
     * filter opens a new atlas screen with the search field cleared.
     */
    @Test public void attributeFilterAndNameSearchNarrowTheList() {
        start();
        openAtlas("app://atlas_card");
        EditText edit = atlas.requireView().findViewById(R.id.edit);
        assertEquals("Введите часть названия", edit.getHint().toString());
        // Typing into the field alone must narrow the list, with no button press.
        edit.setText("бер");
        assertEquals(Arrays.asList("Берёза повислая"), names());

        // Checks one attribute chip by its label, then applies the attribute filter.
        tap(child(atlas.requireView().findViewById(R.id.attrs), "Хвойное"));
        tapButton("По признакам");
        // The button shows a new fragment, so the reference is read again before checking the
        // list.
        atlas = (AtlasFragment) shown();
        assertEquals(Arrays.asList("Сосна обыкновенная", "Ель европейская"), names());
        // The new screen starts with an empty search text, so only the attribute filter applies.
        assertEquals("", ((EditText) atlas.requireView().findViewById(R.id.edit)).getText().toString());
    }

    /**
     * A pull to refresh should reset the screen to its first state, with the list layout and all
     * five cards, and end with the spinner stopped and no toast.
     */
    @Test public void swipeReloadsTheListFromTheFirstState() {
        start();
        openAtlas("app://atlas_card");
        tapButton("Плитка");
        SwipeRefreshLayout swipe = atlas.requireView().findViewById(R.id.swipe_layout);
        // Reads the private "mListener" field of SwipeRefreshLayout by reflection and calls
        // onRefresh directly, as a finished swipe gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        // The tile layout chosen above must be gone after the reload.
        assertFalse(recycler().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(5, names().size());
        assertFalse(swipe.isRefreshing());
        // Not even an error toast may appear during the reload.
        assertNull(toast());
    }
}
