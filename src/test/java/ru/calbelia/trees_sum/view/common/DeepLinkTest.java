/*
 * Robolectric tests that push links through the running activity's link handling and check where
 * each one lands. App-scheme hosts navigate to a fragment destination that keeps the link as an
 * argument. Sound links start, stop or switch a media player. Web and market links leave the app
 * as ACTION_VIEW intents, and an unknown app host ends as a toast. Each test begins with start()
 * before it uses activity, nav() and open() from AppTest.
 */
package ru.calbelia.trees_sum.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.view.info.InfoFragment;

public class DeepLinkTest extends AppTest {

    @Test public void eachAppHostLandsOnItsDestinationWithTheLinkAndTitle() {
        start();
        // hosts and ids are parallel arrays: the host at index i must land on the destination at
        // index i, so a new host needs its id at the same place. spec_card is expected on the
        // atlas page destination.
        String[] hosts = {"atlas_card", "search_card", "book_card", "guide_card", "system_card", "info_card",
                "settings_card", "about_card", "spec_card", "sale_card", "quiz_card", "home_card"};
        int[] ids = {R.id.fragment_atlas, R.id.fragment_search, R.id.fragment_book, R.id.fragment_guide,
                R.id.fragment_system, R.id.fragment_info, R.id.fragment_settings, R.id.fragment_about,
                R.id.fragment_atlas_page, R.id.fragment_sale, R.id.fragment_quiz, R.id.fragment_home};
        for (int i = 0; i < hosts.length; i++) {
            String link = "app://" + hosts[i] + "/1";
            open(link);
            assertEquals(ids[i], nav().getCurrentDestination().getId());
            // The whole link, trailing /1 included, must come back unchanged under the
            // bundle_deep_link argument of that destination's back stack entry, and the action bar
            // title must match the destination label.
            assertEquals(link, nav().getBackStackEntry(ids[i]).getArguments().getString("bundle_deep_link"));
            assertEquals(nav().getCurrentDestination().getLabel(), activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test public void soundLinksPlayTheAssetStopOnTheSameLinkAndSwitchOnAnother() {
        start();
        open("app://sound_card?url=tone.wav&id=1");
        EcoMediaPlayer first = player();
        assertTrue(playing());
        // Opening the same sound link a second time stops playback and drops the player, so
        // player() turns null.
        open("app://sound_card?url=tone.wav&id=1");
        assertNull(player());

        open("app://sound_card?url=tone.wav&id=1");
        // A different id with the same asset does not stop playback; it replaces the player with a
        // new instance that is playing.
        open("app://sound_card?url=tone.wav&id=3");
        assertTrue(playing());
        assertNotSame(first, player());

        // A missing asset and a url of just "/" both leave nothing playing.
        open("app://sound_card?url=nothing.wav&id=1");
        assertFalse(playing());
        open("app://sound_card?url=/&id=1");
        assertFalse(playing());
    }

    @Test public void marketLinksOpenTheStoreOrItsWebPageAndOtherSchemesOpenView() {
        start();
        // A non-app scheme goes out as ACTION_VIEW with its data unchanged, Cyrillic path
        // included.
        open("https://ru.wikipedia.org/wiki/Дерево");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://ru.wikipedia.org/wiki/Дерево", web.getDataString());

        // Without activity checking, the market link is started as it is.
        open("market://details?id=ru.calbelia.trees_sum");
        assertEquals("market://details?id=ru.calbelia.trees_sum", shadowOf(activity).getNextStartedActivity().getDataString());

        // without a store only the web page resolves
        String page = "https://play.google.com/store/apps/details?id=ru.calbelia.trees_sum";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes the shadow start only intents that resolve, and only the web
        // page has a resolve info, so the market link is expected to become the details page with
        // the same id.
        shadowOf(activity.getApplication()).checkActivities(true);
        open("market://details?id=ru.calbelia.trees_sum");
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test public void anUnknownAppHostPostsTheLinkAsAMessage() {
        start();
        open("app://info_card");
        ((InfoFragment) shown()).onClick(0, "app://nowhere_card");
        idle();
        assertEquals("app://nowhere_card", toast());
    }
}
