package ru.pelraro.logic.usecase;

/**
 * Counts the unread mail of the current account's folders.
 */
public interface CalculateCounterUseCase {
    void execute();
}
