package ru.pelraro.imageloader;

/**
 * The downloader for each kind of image: small images wait less for the server than large ones.
 */
public class ImageDownloaderFactory {

    private final ImageDownloader small = new HttpImageDownloader(10_000);
    private final ImageDownloader large = new HttpImageDownloader(30_000);

    public ImageDownloader getThumbnailDownloader() {
        return small;
    }

    public ImageDownloader getSmallDownloader() {
        return small;
    }

    public ImageDownloader getMediumDownloader() {
        return small;
    }

    public ImageDownloader getLargeDownloader() {
        return large;
    }

    public ImageDownloader getFullDownloader() {
        return large;
    }

    public ImageDownloader getAvatarDownloader() {
        return small;
    }
}
