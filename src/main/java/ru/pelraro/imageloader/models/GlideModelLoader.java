/*
 * Connects GlideModel to Glide as a source of InputStreams. buildLoadData keys each load by
 * ObjectKey(model). GlideModel's equals and hashCode defer to ImageParameters, so the key depends
 * only on those parameters, not on the requested width, height or options. The Fetcher asks the
 * model's own downloader for a stream, hands it to Glide, and closes it in cleanup. The Factory
 * holds no state, so teardown has nothing to release.
 */
package ru.pelraro.imageloader.models;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a {@link GlideModel} through its own downloader. The model's parameters are the cache key.
 */
public class GlideModelLoader implements ModelLoader<GlideModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideModel model, int width, int height, Options options) {
        // Two models with equal ImageParameters but different downloaders give equal keys, so they
        // share cache entries.
        return new LoadData<>(new ObjectKey(model), new Fetcher(model));
    }

    @Override
    public boolean handles(GlideModel model) {
        // Models whose uri is null are refused, so Glide never routes them to this loader.
        return model.getParameters().getUri() != null;
    }

    public static class Factory implements ModelLoaderFactory<GlideModel, InputStream> {
        @Override
        public ModelLoader<GlideModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new GlideModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {

        private final GlideModel model;
        private InputStream stream;

        Fetcher(GlideModel model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // The stream is kept in a field so that cleanup can close it after Glide has read
                // it. An IOException becomes onLoadFailed, while other exceptions are not caught
                // here.
                stream = model.getDownloader().download(model.getParameters());
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The stream stays null when download threw, so there is nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // the image is already read or abandoned
                }
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Reporting REMOTE tells Glide the data was fetched rather than read from its caches.
            // Glide's disk-cache strategies and the transition factory both see this.
            return DataSource.REMOTE;
        }
    }
}
