package ru.pelraro.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import ru.pelraro.imageloader.models.GlideModel;
import ru.pelraro.imageloader.models.GlideModelLoader;
import ru.pelraro.utils.Locator;

/**
 * Named in the manifest, so Glide sets it up on its first use: the repository's disk cache, and the
 * loader of the app's {@link GlideModel}.
 */
public class ImageLoaderGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(() -> Locator.locate(context, ImageLoaderRepository.class).getDiskCache());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(GlideModel.class, InputStream.class, new GlideModelLoader.Factory());
    }
}
