package ru.calbelia.trees_sum.repository.model;

import java.util.List;

/**
 * The atlas header: its books show as buttons above the spec cards.
 */
public class AtlasCard extends Card {

    private long specId;
    private List<Book> books;

    public long getSpecId() {
        return specId;
    }

    public List<Book> getBooks() {
        return books;
    }
}
