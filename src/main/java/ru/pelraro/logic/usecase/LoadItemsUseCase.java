package ru.pelraro.logic.usecase;

/**
 * Loads the items of a container (a folder, a thread, a search) and hands them to a listener.
 */
public interface LoadItemsUseCase<ID, R> {
    void execute(ID id, Listener<R> listener);

    interface Listener<R> {
        void onItemsLoaded(R items);
    }
}
