/*
 * Holds a suggested person's name and email, both set once in the constructor, which checks
 * neither for null.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * A person proposed while typing a search.
 */
public class PeopleSearchSuggestion {
    private final String name;
    private final String email;

    public PeopleSearchSuggestion(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
