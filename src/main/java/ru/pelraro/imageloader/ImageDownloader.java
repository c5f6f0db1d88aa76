package ru.pelraro.imageloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the bytes of the image that the parameters name.
 */
public interface ImageDownloader {
    InputStream download(ImageParameters parameters) throws IOException;
}
