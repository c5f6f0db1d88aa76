package ru.pelraro.logic.content;

/**
 * Something that hands out the app's DataManager.
 */
public interface DataManagerProvider {
    DataManager getDataManager();
}
