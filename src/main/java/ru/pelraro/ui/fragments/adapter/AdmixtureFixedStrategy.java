package ru.pelraro.ui.fragments.adapter;

/**
 * Mixes extra rows (plates) into a mail list at a fixed place: before the mail at firstPosition,
 * then every step mails (0: only once).
 */
public class AdmixtureFixedStrategy {
    private final int firstPosition;
    private final int step;

    public AdmixtureFixedStrategy(int firstPosition, int step) {
        this.firstPosition = firstPosition;
        this.step = step;
    }

}
