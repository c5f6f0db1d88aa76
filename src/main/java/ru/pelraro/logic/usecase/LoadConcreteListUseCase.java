package ru.pelraro.logic.usecase;

import java.util.List;

/**
 * Loads the list of one kind of mail item in a container.
 */
public interface LoadConcreteListUseCase<T, ID> extends LoadItemsUseCase<ID, List<T>> {
}
