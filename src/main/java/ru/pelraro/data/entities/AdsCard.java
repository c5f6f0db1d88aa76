package ru.pelraro.data.entities;

import java.util.Map;

import ru.pelraro.logic.content.AdsCardImageSize;

/**
 * One card of an ads carousel: its id (for the show statistics), its title and its image in each size.
 */
public class AdsCard {
    private final long id;
    private final String title;
    private final Map<AdsCardImageSize, String> cardImages;

    public AdsCard(long id, String title, Map<AdsCardImageSize, String> cardImages) {
        this.id = id;
        this.title = title;
        this.cardImages = cardImages;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Map<AdsCardImageSize, String> getCardImages() {
        return cardImages;
    }
}
