package ru.pelraro.network;

/**
 * Params of a command about one item of an account.
 */
public class AccountAndIDParams<ID> {

    private final ID id;
    private final String account;

    public AccountAndIDParams(ID id, String account) {
        this.id = id;
        this.account = account;
    }

    public ID getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }
}
