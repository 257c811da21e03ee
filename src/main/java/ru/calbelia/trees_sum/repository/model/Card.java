package ru.calbelia.trees_sum.repository.model;

/**
 * A card of the asset data, found by its id or by the name of its file source.
 */
public class Card {

    private long id;
    private String fileSource;

    public long getId() {
        return id;
    }

    public String getFileSource() {
        return fileSource;
    }
}
