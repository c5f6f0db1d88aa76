package ru.pelraro.imageloader.cmd;

import android.content.Context;

import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;

/**
 * Empties the images' disk cache (off the main thread, as Glide asks). The params are the account
 * that asked.
 */
public class RemoveCacheCommand extends Command<String, Boolean> {

    private final GlideDiskLruCacheWrapper diskCache;

    public RemoveCacheCommand(Context context, String accountName, GlideDiskLruCacheWrapper diskCache) {
        super(accountName);
        this.diskCache = diskCache;
    }

    @Override
    protected Boolean onExecute(ExecutorSelector selector) {
        diskCache.clear();
        return true;
    }
}
