/*
 * Deletes every file whose name ends in ".tmp" directly inside the disk cache's directory, and
 * returns how many deletes succeeded.
 */
package ru.pelraro.imageloader.cmd;

import android.content.Context;

import java.io.File;

import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;

/**
 * Deletes the files that unfinished writes left in the images' cache directory. Gives how many.
 */
public class RemoveRedundantImageParamsCommand extends Command<RemoveRedundantImageParamsCommand.Params, Integer> {

    public static class Params {
        private final GlideDiskLruCacheWrapper diskCache;
        private final String accountName;

        public Params(GlideDiskLruCacheWrapper diskCache, String accountName) {
            this.diskCache = diskCache;
            this.accountName = accountName;
        }
    }

    public RemoveRedundantImageParamsCommand(Context context, Params params) {
        super(params);
    }

    @Override
    protected Integer onExecute(ExecutorSelector selector) {
        // The filter looks at top-level names only. Subdirectories are not searched.
        File[] files = getParams().diskCache.getDirectory().listFiles((dir, name) -> name.endsWith(".tmp"));
        int removed = 0;
        // listFiles gives null when the directory is missing or cannot be read. The command then
        // returns 0.
        if (files != null) {
            for (File file : files) {
                // A delete that fails is not counted. For example, with three matching files and
                // one that cannot be deleted, the result is 2.
                removed += file.delete() ? 1 : 0;
            }
        }
        return removed;
    }
}
