/*
 * Base class for the app's Robolectric tests. Each test calls start to launch MainActivity, then
 * drives screens through deep links and reads state back with small view helpers. Setup makes
 * io-scheduled Rx work run synchronously and gives every media source a playable length. Teardown
 * stops the shared sound player and resets the Rx hooks so one test's state does not carry into
 * the next.
 */
package ru.calbelia.trees_sum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.calbelia.trees_sum.view.common.EcoMediaPlayer;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.main.MainActivity;

/**
 * Starts the app from MainActivity, as the launcher does, with io work run in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set by start. Tests use it to pause and resume the activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before public void setUpHost() {
        // Trampoline runs io work on the calling thread, so loaded data is ready as soon as the
        // main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Robolectric's player plays any data source it is given for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After public void tearDownHost() {
        // The player is held in a static field, so it must be stopped here or a sound would still
        // be playing in the next test.
        Utils.stopAudio();
        RxJavaPlugins.reset();
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets posted work, such as fragment transactions, finish before the test looks at the
        // screen.
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs main-looper tasks that fall due within one second of simulated time. That is enough
        // for posted callbacks and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected void open(String link) {
        // The same entry point the app uses for links, here with null as the third argument.
        Utils.navigate(activity, link, null);
        idle();
    }

    protected NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    protected Fragment shown() {
        // The navigation host's primary navigation fragment is the fragment of the current
        // destination.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The app's one sound player, or null when none is held.
     */
    protected static EcoMediaPlayer player() {
        // Reads the private static field named "player" in Utils by reflection, since there is no
        // getter.
        return ReflectionHelpers.getStaticField(Utils.class, "player");
    }

    protected static boolean playing() {
        // Calls player() twice, so a player released in between would show as not playing only if
        // the field is cleared.
        return player() != null && player().isPlaying();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lays the list out and gives the view of each item.
     */
    protected static View item(RecyclerView recycler, int position) {
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // first at 1000 by 4000 pixels. A position that does not fit in that area has no holder,
        // and itemView then throws a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        // An id of 0 means the view itself is the TextView.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    protected static View child(ViewGroup group, String text) {
        // Checks only the direct children, comparing each one's full text.
        for (int i = 0; i < group.getChildCount(); i++)
            if (text.equals(text(group.getChildAt(i), 0))) return group.getChildAt(i);
        // Fails the test with the missing label instead of returning null.
        throw new AssertionError("no " + text);
    }
}
