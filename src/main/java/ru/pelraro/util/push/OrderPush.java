package ru.pelraro.util.push;

/**
 * A push telling that an order's state changed.
 */
public class OrderPush {
    private final String account;
    private final String orderId;

    public OrderPush(String account, String orderId) {
        this.account = account;
        this.orderId = orderId;
    }

    public String getAccount() {
        return account;
    }

    public String getOrderId() {
        return orderId;
    }
}
