package ru.pelraro.logic.mytarget;

/**
 * An app-wall ad of the ads SDK together with the section it is shown in.
 */
public class AppwallAdWrapper {
    private final String section;

    public AppwallAdWrapper(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }
}
