/*
 * Holds one mail filter as three strings: its id, the account it belongs to and its condition. The
 * values are stored and returned as given, with no parsing or checks, so whoever fills the
 * condition decides its format.
 */
package ru.pelraro.data.entities;

/**
 * A mail filter of an account.
 */
public class Filter {
    private String id;
    private String account;
    private String condition;

    public Filter() {
    }

    public Filter(String id, String account, String condition) {
        this.id = id;
        this.account = account;
        this.condition = condition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
