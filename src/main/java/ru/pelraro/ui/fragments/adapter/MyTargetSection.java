package ru.pelraro.ui.fragments.adapter;

/**
 * A section of the app wall, as the ads SDK names it.
 */
public class MyTargetSection {
    private final String name;

    public MyTargetSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
