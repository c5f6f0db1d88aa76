package ru.pelraro.logic.helpers;

/**
 * The account's helpers (hints shown in the mail screens) kept on the server.
 */
public interface HelpersRepository {

    interface UpdateOperationListener {
        void onUpdated();

        void onUpdateFailed();
    }
}
