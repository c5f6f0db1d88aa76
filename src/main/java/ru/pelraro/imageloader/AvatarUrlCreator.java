/*
 * Builds avatar urls on top of the builder that MailApiHostProvider returns, adding the avatar
 * path and then the email and size as query parameters.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.text.TextUtils;

import ru.pelraro.network.MailApiHostProvider;

/**
 * The mail API's url of an email's avatar at a size. Null without an email.
 */
public class AvatarUrlCreator {

    private final MailApiHostProvider hostProvider;

    public AvatarUrlCreator(Context context) {
        this.hostProvider = new MailApiHostProvider(context);
    }

    /**
     * Gives the same url as createUrl; only the order of the first two arguments differs.
     */
    public String getAvatarUrl(String email, String account, int size) {
        return createUrl(account, email, size);
    }

    public String createUrl(String account, String email, int size) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        // appendQueryParameter percent-encodes its value, so "a+b" becomes "a%2Bb", while the path
        // is appended as already encoded.
        return hostProvider.getUrlBuilder()
                .appendEncodedPath("api/v1/user/avatar")
                .appendQueryParameter("email", email)
                .appendQueryParameter("size", String.valueOf(size))
                .build().toString();
    }
}
