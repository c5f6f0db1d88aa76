package ru.pelraro.logic.usecase;

/**
 * Loads the message a header info points at.
 */
public interface LoadHeaderInfoUseCase {
    void execute();
}
