/*
 * Checks of the shared Utils helpers. They cover link parsing into scheme, host, query values and
 * numbers; building sound links; colour parsing and darkness; font markup; card lookup and
 * attribute filtering through CardHolder; and view-model factories that refuse other classes.
 * Tests that need resources or assets call start() first, while the pure string checks run without
 * it.
 */
package ru.calbelia.trees_sum.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.repository.model.AtlasCard;
import ru.calbelia.trees_sum.repository.model.AttrCard;
import ru.calbelia.trees_sum.repository.model.SpecCard;
import ru.calbelia.trees_sum.view.atlas.AtlasViewModel;
import ru.calbelia.trees_sum.view.info.InfoViewModel;

public class UtilsTest extends AppTest {

    @Test public void deepLinksGiveTheirPartsAndNumbers() {
        String sound = "app://sound_card?url=a.wav&id=3";
        // Index 0 gives the scheme, the one-argument form gives the host, index 2 gives the url
        // query value, and adding the name "id" picks that query parameter instead.
        assertEquals("app", Utils.parseDeepLink(sound, 0));
        assertEquals("sound_card", Utils.parseDeepLink(sound));
        assertEquals("a.wav", Utils.parseDeepLink(sound, 2));
        assertEquals("3", Utils.parseDeepLink(sound, 2, "id"));
        assertEquals("b", Utils.parseDeepLink("app://x/a/b", 4, 1));
        assertNull(Utils.parseDeepLink("app://x/a", 4, 3));
        assertEquals(2, Utils.parseDeepLinkInt("app://h_button/2/9", 0));
        assertEquals(9, Utils.parseDeepLinkInt("app://h_button/2/9", 5));
        assertEquals(-1, Utils.parseDeepLinkInt("app://atlas_card?url=x", -1));
        assertEquals(-1, Utils.parseDeepLinkInt("app://spec_card/oak", 0));
        // soundLink builds the sound_card link with url and id query values, and an id of 0 gives
        // null instead of a link.
        assertEquals(sound, Utils.soundLink("sound_card", "a.wav", 3));
        assertNull(Utils.soundLink("sound_card", "a.wav", 0));
    }

    @Test public void coloursAndMarkupFromStrings() {
        // Eight hex digits keep their alpha byte. A # with six digits leaves alpha at zero, giving
        // 0x00112233. A 0x prefix is skipped, and text that is not hex gives Color.WHITE.
        assertEquals(0xFFFFFFFF, Utils.parseHex("FFFFFFFF", 16));
        assertEquals(0x00112233, Utils.parseHex("#112233", 16));
        assertEquals(0xFF112233, Utils.parseHex("0xFF112233", 16));
        assertEquals(Color.WHITE, Utils.parseHex("oak", 16));
        // A red byte of 0x7F counts as dark even with green and blue at 0xFF, while grey 0x80 does
        // not; any change to the darkness test must keep both results.
        assertTrue(Utils.isDarkColor(0xFF7FFFFF));
        assertFalse(Utils.isDarkColor(0xFF808080));
        start();
        PrefRepository prefs = new PrefRepository(activity);
        // With fresh preferences the hint colour is 0x80212121, half-transparent dark grey, and
        // the divider is the gradient drawable.
        assertEquals(0x80212121, Utils.commonFontTextColorHint(prefs));
        assertEquals(R.drawable.bg_divider_gradient, Utils.commonFontTextColorDivider(prefs));
        // setTextColor drops the alpha byte and the 0x prefix to form a #RRGGBB font tag, and
        // setTextBold applied twice still wraps the text only once.
        assertEquals("<font color='#112233'>a</font>", Utils.setTextColor("a", "0xFF112233"));
        assertEquals("<b>a</b>", Utils.setTextBold(Utils.setTextBold("a")));
    }

    @Test public void cardsAreFoundByIdOrFileSourceAndFilteredByEveryCheckedAttribute() {
        start();
        BookRepository repository = new BookRepository(activity, new AssetsManager(activity));
        List<AtlasCard> atlas = repository.getAtlasCards("ext", 0).blockingGet();
        // search matches on the file source name when the id is -1, and on the id alone when the
        // source is null. Id 2 with a matching source gives null, so when both are given both must
        // agree.
        assertSame(atlas.get(0), Utils.search(atlas, -1, "atlas_card0"));
        assertSame(atlas.get(0), Utils.search(atlas, 1, null));
        assertNull(Utils.search(atlas, 2, "atlas_card0"));
        // an atlas card without a spec id leaves its books' links as they are
        assertEquals("app://h_button/0", Utils.soundLink(atlas.get(0).getBooks().get(0), atlas.get(0)));

        CardHolder holder = new CardHolder();
        holder.setSpecCards(repository.getSpecCards("short", "std").blockingGet());
        List<AttrCard> attrs = repository.getAttrCards().blockingGet();
        holder.setAttrCards(attrs);
        // Checking attributes 0 and 2 keeps, in list order, only the spec cards of the short std
        // list that match every checked attribute.
        attrs.get(0).setChecked(true);
        attrs.get(2).setChecked(true);
        StringBuilder names = new StringBuilder();
        for (SpecCard card : holder.getFilteredCards()) names.append(card.getName()).append(';');
        assertEquals("Дуб черешчатый;Липа сердцевидная;", names.toString());
    }

    @Test public void viewModelFactoriesBuildOnlyTheirOwnClass() {
        start();
        PrefRepository prefs = new PrefRepository(activity);
        // Null repositories are enough here because only the class check in create is exercised;
        // each factory is asked for the other's class.
        InfoViewModel.Factory info = new InfoViewModel.Factory(null, new DisposableManager(), new SchedulersProvider(), prefs);
        AtlasViewModel.Factory atlas = new AtlasViewModel.Factory(null, new DisposableManager(), new SchedulersProvider(), prefs, new CardHolder(), null);
        for (Runnable wrong : Arrays.<Runnable>asList(() -> info.create(AtlasViewModel.class), () -> atlas.create(InfoViewModel.class))) {
            try {
                wrong.run();
                // Reaching this line means create returned. The AssertionError is not an
                // IllegalArgumentException, so it escapes the catch and fails the test.
                throw new AssertionError("built another class");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
