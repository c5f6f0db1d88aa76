package ru.ok.android.api.http;

/** The screen a request was made from; NONE sends nothing. */
public final class HttpScreenTag {
    public static final HttpScreenTag NONE = new HttpScreenTag();

    private HttpScreenTag() {
    }
}
