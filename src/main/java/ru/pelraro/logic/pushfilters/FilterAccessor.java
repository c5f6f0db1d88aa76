package ru.pelraro.logic.pushfilters;

import java.util.List;

/**
 * The push filters of the accounts, as loaded.
 */
public interface FilterAccessor {
    List<PushFilter> getFilters(String account);
}
