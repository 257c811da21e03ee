package ru.calbelia.trees_sum.di.fragment;

/**
 * A screen that builds its injection component when attached and releases it later.
 */
public interface ManageComponent {

    void initComponent();

    void clearComponent();
}
