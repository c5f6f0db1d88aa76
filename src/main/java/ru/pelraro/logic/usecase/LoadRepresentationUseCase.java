package ru.pelraro.logic.usecase;

/**
 * Loads the model of a thread in a folder.
 */
public interface LoadRepresentationUseCase {
    void execute();
}
