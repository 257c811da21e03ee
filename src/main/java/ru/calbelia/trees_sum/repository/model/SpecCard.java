package ru.calbelia.trees_sum.repository.model;

import java.util.List;

/**
 * A tree of the atlas. A positive demo value makes it free to open and play.
 */
public class SpecCard extends Card {

    private String name;
    private String deepLink;
    private String soundURL;
    private long demo;
    private long favoriteId;
    private List<Long> attrs;

    public String getName() {
        return name;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSoundURL() {
        return soundURL;
    }

    public long getDemo() {
        return demo;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public List<Long> getAttrs() {
        return attrs;
    }
}
