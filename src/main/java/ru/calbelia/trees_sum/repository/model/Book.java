package ru.calbelia.trees_sum.repository.model;

/**
 * One entry of a card: an HTML text with its deep link, or a sound of a spec card.
 */
public class Book {

    private String text;
    private String deepLink;
    private String soundURL;
    private long specId;
    private String buttonTextLinkColor;

    public String getText() {
        return text;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSoundURL() {
        return soundURL;
    }

    public long getSpecId() {
        return specId;
    }

    public String getButtonTextLinkColor() {
        return buttonTextLinkColor;
    }
}
