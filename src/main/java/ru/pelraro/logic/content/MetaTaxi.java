package ru.pelraro.logic.content;

/**
 * The taxi meta of a message: where the ride starts and ends.
 */
public class MetaTaxi {
    private final String from;
    private final String to;

    public MetaTaxi(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
