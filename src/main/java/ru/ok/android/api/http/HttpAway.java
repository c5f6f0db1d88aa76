package ru.ok.android.api.http;

/** Whether the user is away from the app while a request runs; NEVER sends nothing. */
public final class HttpAway {
    public static final HttpAway NEVER = new HttpAway();

    private HttpAway() {
    }
}
