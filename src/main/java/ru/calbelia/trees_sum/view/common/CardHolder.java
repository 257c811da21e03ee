/*
 * A plain shared container for the loaded attribute cards, spec cards and a view state number.
 * getFilteredCards builds the list of spec cards that carry every checked attribute. Both lists
 * start as null until set, and the filter handles either being null.
 */
package ru.calbelia.trees_sum.view.common;

import java.util.ArrayList;
import java.util.List;

import ru.calbelia.trees_sum.repository.model.AttrCard;
import ru.calbelia.trees_sum.repository.model.SpecCard;

/**
 * The app-wide atlas state: the loaded attribute and spec cards and the view state.
 */
public class CardHolder {

    private List<AttrCard> attrCards;
    private List<SpecCard> specCards;
    /**
     * The meaning of the values comes from its callers. It starts at 0.
     */
    private int state;

    public List<AttrCard> getAttrCards() {
        return attrCards;
    }

    public void setAttrCards(List<AttrCard> attrCards) {
        this.attrCards = attrCards;
    }

    public List<SpecCard> getSpecCards() {
        return specCards;
    }

    public void setSpecCards(List<SpecCard> specCards) {
        this.specCards = specCards;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The spec cards that have every checked attribute.
     */
    public List<SpecCard> getFilteredCards() {
        // A new list on each call, so callers can change it freely.
        List<SpecCard> filtered = new ArrayList<>();
        // With no spec cards loaded, the result is an empty list, not null.
        if (specCards == null) return filtered;
        // For example, if attribute 3 is checked and attribute 4 is not, a card with attrs [3, 5]
        // is kept and a card with attrs [4, 5] is dropped. With nothing checked, or attrCards
        // null, every card is kept, in its original order.
        for (SpecCard card : specCards) {
            boolean fits = true;
            if (attrCards != null)
                for (AttrCard attr : attrCards)
                    if (attr.isChecked() && !card.getAttrs().contains(attr.getId())) fits = false;
            if (fits) filtered.add(card);
        }
        return filtered;
    }
}
