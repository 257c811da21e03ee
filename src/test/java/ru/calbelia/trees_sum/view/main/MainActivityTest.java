/*
 * Robolectric tests for the main activity's frame. They cover the start destination and title, the
 * toolbar, bottom navigation and drawer, what drawer items do, and the paid gate on the bottom
 * bar. They also cover the background colour from preferences and the network callback tied to the
 * activity's lifecycle. settle is called wherever the drawer must reach its final state before it
 * is checked.
 */
package ru.calbelia.trees_sum.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.R;

public class MainActivityTest extends AppTest {

    /**
     * The drawer slides as it is drawn, which the host does not do: one step at the end time.
     */
    private static void settle(DrawerLayout drawer) {
        // idle runs before and after computeScroll, so work posted both ahead of the slide and by
        // it runs before the caller checks the drawer.
        idle();
        drawer.computeScroll();
        idle();
    }

    @Test public void startsAtHomeWithDrawerToolbarBottomNavigationAndMenu() {
        start();
        assertEquals(R.id.fragment_home, nav().getCurrentDestination().getId());
        assertEquals("Главная", activity.getSupportActionBar().getTitle().toString());
        // The settings entry lives in the toolbar menu, not in the drawer.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.fragment_settings));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_bottom_view).getVisibility());
        assertNotNull(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).findViewById(R.id.nav_view));
        // the emptied billing message is not shown
        assertNull(toast());
    }

    @Test public void drawerItemsNavigateOpenTheirLinksExitAndCloseTheDrawer() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Opening without animation makes the drawer open at once, so the later closed check
        // proves the item closed it.
        drawer.openDrawer(GravityCompat.START, false);
        menu.performIdentifierAction(R.id.fragment_info, 0);
        settle(drawer);
        assertEquals(R.id.fragment_info, nav().getCurrentDestination().getId());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        menu.performIdentifierAction(R.id.fragment_response, 0);
        // The response item starts a wrapping intent whose EXTRA_INTENT holds the mail intent; its
        // scheme-specific part is the address, and the subject and text are checked as given.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@calbelia.ru", email.getData().getSchemeSpecificPart());
        assertEquals("Атлас деревьев: отзыв", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Здравствуйте!", email.getStringExtra(Intent.EXTRA_TEXT));

        // items and links are parallel: each item must start ACTION_VIEW on the string resource at
        // the same index.
        int[] items = {R.id.fragment_review, R.id.fragment_video, R.id.fragment_our_apps, R.id.fragment_fb, R.id.fragment_vk};
        int[] links = {R.string.home_link_review, R.string.home_link_video, R.string.home_link_our_apps,
                R.string.home_link_facebook, R.string.home_link_vkontakte};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(links[i]), view.getDataString());
        }
        menu.performIdentifierAction(R.id.fragment_exit, 0);
        // The exit item finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test public void bottomNavigationDimsAndRefusesThePaidItemUntilPaidAndOpensTheDrawer() {
        start();
        BottomNavigationView bottom = activity.findViewById(R.id.nav_bottom_view);
        // This is the first item view inside the bar's menu view. Without access it is drawn at
        // 0.75 alpha, and choosing search shows a toast and keeps home.
        View paidItem = ((ViewGroup) bottom.getChildAt(0)).getChildAt(0);
        assertEquals(0.75f, paidItem.getAlpha(), 0);
        bottom.setSelectedItemId(R.id.fragment_search);
        idle();
        assertEquals("Доступно в платной версии", toast());
        assertEquals(R.id.fragment_home, nav().getCurrentDestination().getId());

        bottom.setSelectedItemId(R.id.fragment_info);
        idle();
        assertEquals(R.id.fragment_info, nav().getCurrentDestination().getId());

        // The nav_drawer item opens the drawer instead of navigating.
        bottom.setSelectedItemId(R.id.nav_drawer);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // After access is stored, showBottomNav(null) redraws the bar: the item goes to full alpha
        // and search now navigates.
        activity.prefs.setPaymentAccess(true);
        activity.viewModel.showBottomNav(null);
        idle();
        assertEquals(1f, paidItem.getAlpha(), 0);
        bottom.setSelectedItemId(R.id.fragment_search);
        idle();
        assertEquals(R.id.fragment_search, nav().getCurrentDestination().getId());
    }

    @Test public void backgroundTakesThePreferenceColour() {
        // The preference is written before start() so the activity reads it on creation; FF112233
        // has no # and is taken as ARGB hex.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putString("main_color_background", "FF112233").commit();
        start();
        // the include's id stands for the content layout's root
        View content = activity.findViewById(R.id.content_main);
        assertEquals(0xFF112233, ((ColorDrawable) content.getBackground()).getColor());
    }

    @Test public void networkAgentIsRegisteredOnCreateAndGoneAfterDestroy() {
        start();
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        // Pause, stop and destroy in lifecycle order; after destroy no callback may remain
        // registered.
        controller.pause().stop().destroy();
        assertEquals(0, connectivity.getNetworkCallbacks().size());
    }
}
