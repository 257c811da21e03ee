/*
 * A card of the info screen that carries only its list of books.
 */
package ru.calbelia.trees_sum.repository.model;

import java.util.List;

public class InfoCard extends Card {

    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }
}
