/*
 * Marks the account's own avatar as updated in the shared UpdatedImagesInfo. It does not touch the
 * disk cache itself.
 */
package ru.pelraro.imageloader.cmd;

import android.content.Context;

import ru.pelraro.imageloader.ImageParameters;
import ru.pelraro.imageloader.UpdatedImagesInfo;
import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;

/**
 * Makes the account's own avatar load anew: it gets a new signature, so the cached copy is skipped.
 */
public class ClearAvatarInCacheCmd extends Command<ClearAvatarInCacheCmd.Params, Boolean> {

    public static class Params {
        private final String accountName;
        private final GlideDiskLruCacheWrapper diskCache;
        private final UpdatedImagesInfo updatedImagesInfo;

        public Params(String accountName, GlideDiskLruCacheWrapper diskCache, UpdatedImagesInfo updatedImagesInfo) {
            this.accountName = accountName;
            this.diskCache = diskCache;
            this.updatedImagesInfo = updatedImagesInfo;
        }
    }

    public ClearAvatarInCacheCmd(Context context, Params params) {
        super(params);
    }

    /**
     * Always returns true. Running it again only swaps the stored signature for a newer
     * System.nanoTime() value.
     */
    @Override
    protected Boolean onExecute(ExecutorSelector selector) {
        Params params = getParams();
        // The account name serves as both account and email. For an account named x this gives the
        // key "avatar:x:x", the same key ImageParameters.getKey builds for an avatar whose email
        // equals its account.
        params.updatedImagesInfo.markUpdated(ImageParameters.createAvatarKey(params.accountName, params.accountName));
        return true;
    }
}
