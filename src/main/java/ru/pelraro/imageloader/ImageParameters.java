package ru.pelraro.imageloader;

import java.util.Objects;

import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;

/**
 * What an image request asks for: its url, for an avatar the account, email and size, and the cache
 * it belongs to (shared, or the account's). Two requests with equal parameters share cache entries.
 */
public class ImageParameters {

    private final String uri;
    private final String account;
    private final String email;
    private String accountName;
    private GlideDiskLruCacheWrapper.DiskCacheType diskCacheType = GlideDiskLruCacheWrapper.DiskCacheType.SHARED;

    public ImageParameters(String uri) {
        this(uri, null, null, 0, null);
    }

    public ImageParameters(String uri, String account, String email, int size, String accountName) {
        this.uri = uri;
        this.account = account;
        this.email = email;
        this.accountName = accountName;
    }

    public String getUri() {
        return uri;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDiskCacheType(GlideDiskLruCacheWrapper.DiskCacheType diskCacheType) {
        this.diskCacheType = diskCacheType;
    }

    /**
     * An avatar is known by its account and email, any other image by its url.
     */
    public String getKey() {
        return email != null ? createAvatarKey(account, email) : uri;
    }

    public static String createAvatarKey(String account, String email) {
        return "avatar:" + account + ":" + email;
    }

    /**
     * The size is left out: Glide keeps the downloaded data once for all sizes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageParameters)) {
            return false;
        }
        ImageParameters that = (ImageParameters) o;
        return Objects.equals(uri, that.uri) && Objects.equals(accountName, that.accountName)
                && diskCacheType == that.diskCacheType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, accountName, diskCacheType);
    }

    @Override
    public String toString() {
        return "ImageParameters{" + diskCacheType + ", " + accountName + ", " + uri + "}";
    }
}
