/*
 * Binds one account name to an ImageLoader so that callers can load avatars by email alone. Each
 * avatar method forwards to the loader and adds the stored account as the account argument. The
 * cache-command and image-size methods pass straight through without the account.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ru.pelraro.mailbox.cmd.Command;

public class AvatarLoader implements SafeAvatarLoader {

    /**
     * Fixed at construction and inserted into every avatar call, so one instance always loads
     * avatars for the same account.
     */
    private String account;
    private ImageLoader loader;

    public AvatarLoader(String account, ImageLoader loader) {
        this.account = account;
        this.loader = loader;
    }

    @Override
    public void loadAvatar(ImageView view, String email, Context context, ImageLoader.SuccessRequestListener listener) {
        loader.loadAvatar(view, account, email, context, listener);
    }

    @Override
    public void loadAvatarTagged(ImageView view, String email, Context context, String tag, ImageLoader.SuccessRequestListener listener) {
        loader.loadAvatarTagged(view, account, email, context, tag, listener);
    }

    @Override
    public void loadAvatarInto(String email, Context context, BaseBitmapDownloadedCallback callback, ImageLoader.SuccessRequestListener listener) {
        loader.loadAvatarInto(account, email, context, callback, listener);
    }

    @Override
    public void loadAvatarMapped(ImageView view, String email, Context context, BaseBitmapDownloadedCallback.Mapper mapper, ImageLoader.SuccessRequestListener listener) {
        loader.loadAvatarMapped(view, account, email, context, mapper, listener);
    }

    @Override
    public void loadAvatarToCallback(BaseBitmapDownloadedCallback callback, String email, String tag, boolean isRoundAvatar, ImageLoader.SuccessRequestListener listener) {
        loader.loadAvatarToCallback(callback, account, email, tag, isRoundAvatar, listener);
    }

    @Override
    public BitmapDrawable getAvatarDrawable(String email, Context context, ImageLoader.SuccessRequestListener listener) {
        // Passes size 0L to the sized variant, so this call and getAvatarDrawableAt share one
        // loader path. With GlideImageLoader, both load at the loader's own imageSize.
        return loader.getAvatarDrawableAt(account, email, context, 0L, listener);
    }

    @Override
    public BitmapDrawable getAvatarDrawableAt(String email, Context context, long size, ImageLoader.SuccessRequestListener listener) {
        return loader.getAvatarDrawableAt(account, email, context, size, listener);
    }

    @Override
    public BitmapDrawable getCachedAvatarDrawable(String email, Context context) {
        // Maps to the loader's getAvatarDrawable. In GlideImageLoader that call sets
        // onlyRetrieveFromCache, so a missing entry returns null instead of starting a download.
        return loader.getAvatarDrawable(account, email, context);
    }

    @Override
    public Command createClearAvatarCommand(Context context) {
        // The account held here is not passed on. The loader decides which account's avatars the
        // returned command clears, and the caller must run the command.
        return loader.createClearAvatarCommand(context);
    }

    @Override
    public int getImageSize() {
        return loader.getImageSize();
    }

}
