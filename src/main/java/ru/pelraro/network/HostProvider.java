package ru.pelraro.network;

import android.net.Uri;

/**
 * Gives the scheme, host and base path that a server command's URL starts with.
 */
public interface HostProvider {
    Uri.Builder getUrlBuilder();
}
