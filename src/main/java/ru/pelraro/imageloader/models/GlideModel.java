package ru.pelraro.imageloader.models;

import ru.pelraro.imageloader.ImageDownloader;
import ru.pelraro.imageloader.ImageParameters;

/**
 * The app's model for Glide: the image's parameters and the downloader that fetches it. Equal
 * parameters make equal models, and so the same cache entries.
 */
public class GlideModel {

    private final ImageParameters parameters;
    private final ImageDownloader downloader;

    public GlideModel(ImageParameters parameters, ImageDownloader downloader) {
        this.parameters = parameters;
        this.downloader = downloader;
    }

    public ImageParameters getParameters() {
        return parameters;
    }

    public ImageDownloader getDownloader() {
        return downloader;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideModel && parameters.equals(((GlideModel) o).parameters);
    }

    @Override
    public int hashCode() {
        return parameters.hashCode();
    }

    @Override
    public String toString() {
        return "GlideModel{" + parameters + "}";
    }
}
