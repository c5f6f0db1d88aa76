/*
 * Holds one alias of the account as an address and a display name; both fields are plain, nullable
 * values set through the constructor or the setters.
 */
package ru.pelraro.data.entities;

/**
 * An alias (another address) of the current account.
 */
public class Alias {
    private String email;
    private String name;

    public Alias() {
    }

    public Alias(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
