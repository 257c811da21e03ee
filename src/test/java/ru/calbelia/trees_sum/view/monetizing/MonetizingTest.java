/*
 * Checks of the paid gate. MonetizingManager decides which sound links may play from payment
 * access and the spec cards in a CardHolder. BillingViewModel acts only on billing links, storing
 * access and running its action when the purchase answers paid. An anonymous BillingService
 * answers paid at once, so the purchase path can be checked without idle.
 */
package ru.calbelia.trees_sum.view.monetizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import billing.BillingService;

import org.junit.Test;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.common.CardHolder;
import ru.calbelia.trees_sum.view.common.Utils;

public class MonetizingTest extends AppTest {

    @Test public void withoutPaymentAccessOnlyDemoCardsPlay() {
        start();
        PrefRepository prefs = new PrefRepository(activity);
        CardHolder holder = new CardHolder();
        holder.setSpecCards(new BookRepository(activity, new AssetsManager(activity)).getSpecCards("short", "std").blockingGet());
        MonetizingManager manager = new MonetizingManager(prefs, holder);
        String demo = Utils.soundLink("sound_card", "tone.wav", 1);
        String paid = Utils.soundLink("sound_card", "tone.wav", 3);
        // Without access the id 1 sound link plays and id 3 does not; a link without an id is
        // refused as well.
        assertTrue(MonetizingManager.isPaidPlay(manager, demo, true));
        assertFalse(MonetizingManager.isPaidPlay(manager, paid, true));
        assertFalse(MonetizingManager.isPaidPlay(manager, "app://sound_card?url=tone.wav", true));
        assertFalse(MonetizingManager.isPaid(prefs));

        // Once access is stored, isPaid turns true and the id 3 link plays.
        prefs.setPaymentAccess(true);
        assertTrue(MonetizingManager.isPaid(prefs));
        assertTrue(MonetizingManager.isPaidPlay(manager, paid, false));
    }

    @Test public void billingTakesOnlyPurchaseLinksAndAPaidAnswerStoresAccessAndRunsTheAction() {
        start();
        Fragment fragment = shown();
        PrefRepository prefs = new PrefRepository(activity);
        BillingService paidStore = new BillingService() {
            @Override public void purchase(Activity activity, String productId, Listener listener) {
                listener.onResult(true, "Оплачено: " + productId);
            }
        };
        BillingViewModel billing = new BillingViewModel(new DisposableManager(), new SchedulersProvider(), prefs, paidStore);
        boolean[] ran = {false};
        billing.setAction(() -> ran[0] = true);
        // A link that is not for billing returns false, leaves the action unrun and sets no
        // message.
        assertFalse(billing.navigate(fragment, "app://atlas_card"));
        assertFalse(ran[0]);
        assertNull(billing.getMessageLiveData().getValue());

        // The billing link's id query value is the product id, which comes back in the paid
        // message.
        assertTrue(billing.navigate(fragment, "app://billing_card?id=full_version"));
        assertTrue(ran[0]);
        assertTrue(prefs.getPaymentAccess());
        assertEquals("Оплачено: full_version", billing.getMessageLiveData().getValue());
    }
}
