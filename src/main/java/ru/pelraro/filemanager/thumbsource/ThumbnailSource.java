package ru.pelraro.filemanager.thumbsource;

import java.util.List;

/**
 * The device's images and videos, newest first. fileTypes combines {@link #IMAGES} and {@link #VIDEOS}.
 */
public interface ThumbnailSource {

    int IMAGES = 4;
    int VIDEOS = 16;

    List<Thumbnail> getThumbnails(Integer fileTypes);
}
