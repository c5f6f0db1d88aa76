/*
 * Declares avatar loading keyed by email, in three ways. Three methods take an ImageView, two
 * deliver through a BaseBitmapDownloadedCallback, and three return a BitmapDrawable. It also
 * declares a clear command and the image size.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Avatar loading bound to one account: callers pass only the email.
 */
public interface SafeAvatarLoader {

    void loadAvatar(ImageView view, String email, Context context, ImageLoader.SuccessRequestListener listener);

    void loadAvatarTagged(ImageView view, String email, Context context, String tag, ImageLoader.SuccessRequestListener listener);

    void loadAvatarInto(String email, Context context, BaseBitmapDownloadedCallback callback, ImageLoader.SuccessRequestListener listener);

    void loadAvatarMapped(ImageView view, String email, Context context, BaseBitmapDownloadedCallback.Mapper mapper, ImageLoader.SuccessRequestListener listener);

    /**
     * This is the only load that takes no Context and lets the caller choose a round avatar.
     */
    void loadAvatarToCallback(BaseBitmapDownloadedCallback callback, String email, String tag, boolean isRoundAvatar, ImageLoader.SuccessRequestListener listener);

    BitmapDrawable getAvatarDrawable(String email, Context context, ImageLoader.SuccessRequestListener listener);

    BitmapDrawable getAvatarDrawableAt(String email, Context context, long size, ImageLoader.SuccessRequestListener listener);

    /**
     * This is the only getter that takes no SuccessRequestListener.
     */
    BitmapDrawable getCachedAvatarDrawable(String email, Context context);

    Command createClearAvatarCommand(Context context);

    int getImageSize();
}
