package ru.pelraro.logic.usecase;

/**
 * Loads the current account's folders.
 */
public interface LoadFoldersUseCase {
    void execute();
}
