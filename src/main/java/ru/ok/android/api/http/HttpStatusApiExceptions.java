/*
 * Rejects any response whose HTTP status is not exactly 200, with an ApiResponseException carrying
 * that status.
 */
package ru.ok.android.api.http;

import ru.ok.android.api.core.ApiResponseException;

final class HttpStatusApiExceptions {

    private HttpStatusApiExceptions() {
    }

    static void throwIfNot200(HttpResponse response) throws ApiResponseException {
        // Other 2xx codes, such as 204, fail as well.
        if (response.status != 200) {
            throw new ApiResponseException("HTTP status " + response.status);
        }
    }
}
