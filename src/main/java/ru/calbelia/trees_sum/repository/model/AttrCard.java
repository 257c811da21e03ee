package ru.calbelia.trees_sum.repository.model;

/**
 * An attribute that spec cards may have; the checked ones filter the atlas.
 */
public class AttrCard extends Card {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
