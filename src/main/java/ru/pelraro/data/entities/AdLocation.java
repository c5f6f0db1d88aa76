package ru.pelraro.data.entities;

/**
 * Where in the app an ad is shown.
 */
public class AdLocation {

    public enum Type {
        FOLDER
    }
}
