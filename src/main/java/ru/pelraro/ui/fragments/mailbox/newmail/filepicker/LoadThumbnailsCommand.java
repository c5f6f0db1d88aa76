/*
 * Background command that reads thumbnails from a ThumbnailSource and turns each into a
 * ThumbnailViewModel. The Integer file-type filter given to the constructor becomes the command
 * parameter and is passed unchanged to getThumbnails. The command runs on the executor named
 * "COMPUTATION", and its result is the list of view models.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.ContentUris;
import android.graphics.Point;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.pelraro.filemanager.thumbsource.Thumbnail;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandExecutor;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.utils.FileUtils;

public class LoadThumbnailsCommand extends Command {

    private final ThumbnailSource thumbnailSource;

    public LoadThumbnailsCommand(Integer fileTypes, ThumbnailSource thumbnailSource) {
        super(fileTypes);
        this.thumbnailSource = thumbnailSource;
    }

    @Override
    protected CommandExecutor selectCodeExecutor(ExecutorSelector registry) {
        return registry.getSingleCommandExecutor("COMPUTATION");
    }

    @Override
    protected Object onExecute(ExecutorSelector commandExecution) {
        return loadThumbnails(commandExecution);
    }

    protected ArrayList<ThumbnailViewModel> loadThumbnails(ExecutorSelector commandExecution) {
        List<Thumbnail> thumbnails = thumbnailSource.getThumbnails((Integer) getParams());
        return createViewModels(thumbnails);
    }

    private ArrayList<ThumbnailViewModel> createViewModels(List<Thumbnail> thumbnails) {
        ArrayList<ThumbnailViewModel> result = new ArrayList<>(thumbnails.size());
        for (Thumbnail thumbnail : thumbnails) {
            Thumbnail.PlaybackData playbackData = thumbnail.getPlaybackData();
            int rotation = thumbnail.getOrientation();
            // An item with playback data is treated as video: its duration is converted to seconds
            // and its content URI is built on the video collection. An item without playback data
            // gets -1 as its duration and an image-collection URI, with the id appended in both
            // cases.
            ThumbnailViewModel viewModel = new ThumbnailViewModel(
                    thumbnail.getId(),
                    thumbnail.getUri(),
                    FileUtils.getMimeType(thumbnail.getUri().getPath()),
                    swapIfRotated(thumbnail.getSize(), rotation),
                    playbackData == null ? -1 : toSeconds(playbackData.getDuration()),
                    rotation,
                    ContentUris.withAppendedId(playbackData == null
                            ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbnail.getId()));

            result.add(viewModel);
        }
        return result;
    }

    /**
     * Durations up to one second are reported as one second.
     */
    private long toSeconds(long playbackDataDuration) {
        // Examples: 0 ms and 1000 ms both give 1; 2500 ms gives 2, because the conversion
        // truncates.
        return playbackDataDuration <= 1000 ? 1 : TimeUnit.MILLISECONDS.toSeconds(playbackDataDuration);
    }

    /**
     * The given Point is changed in place rather than copied; for instance 1920x1080 at rotation
     * 90 becomes 1080x1920. A null size or any other rotation passes through unchanged.
     */
    private Point swapIfRotated(Point size, int rotation) {
        if (size != null && (rotation == 270 || rotation == 90)) {
            int x = size.x;
            size.x = size.y;
            size.y = x;
        }

        return size;
    }

}
