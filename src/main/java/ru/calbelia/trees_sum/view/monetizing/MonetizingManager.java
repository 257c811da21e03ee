/*
 * Decides what the free version may open. isPaid reads the stored payment access flag. isPaidPlay
 * finds the spec card that a sound link names and asks Utils.isPayment about it. paidMessage picks
 * the text shown when something is refused. The card lookup reads the shared CardHolder, so it
 * depends on spec cards having been loaded there.
 */
package ru.calbelia.trees_sum.view.monetizing;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.model.SpecCard;
import ru.calbelia.trees_sum.view.common.CardHolder;
import ru.calbelia.trees_sum.view.common.Utils;

/**
 * Tells what the free version may open: everything with payment access, else the demo cards.
 */
public class MonetizingManager {

    private final PrefRepository prefs;
    private final CardHolder holder;

    public MonetizingManager(PrefRepository prefs, CardHolder holder) {
        this.prefs = prefs;
        this.holder = holder;
    }

    public static boolean isPaid(PrefRepository prefs) {
        return prefs.getPaymentAccess();
    }

    /**
     * True when the spec card named by the sound link's id may play.
     */
    public static boolean isPaidPlay(MonetizingManager manager, String link, boolean connected) {
        // The card id is read from the link's "id" parameter.
        String id = Utils.parseDeepLink(link, 2, "id");
        List<SpecCard> cards = manager.holder.getSpecCards();
        SpecCard found = null;
        // Compares ids as strings. Without a break, the last matching card wins. found stays null
        // when no cards are loaded or none match, and that null is what Utils.isPayment receives.
        if (cards != null)
            for (SpecCard card : cards)
                if (String.valueOf(card.getId()).equals(id)) found = card;
        return Utils.isPayment(found, manager.prefs);
    }

    /**
     * The offline variant adds a request to connect, because buying needs the network.
     */
    public String paidMessage(Fragment fragment, String link, boolean connected) {
        return connected
                ? "Доступно в платной версии"
                : "Доступно в платной версии. Для покупки подключитесь к интернету";
    }
}
