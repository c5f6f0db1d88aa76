package ru.pelraro.logic.sync;

/**
 * Syncs the folders a push named; SyncEntry is one account and folder to sync.
 */
public class PushFolderSyncWorker {

    public static class SyncEntry {
        private final String account;
        private final long folderId;

        public SyncEntry(String account, long folderId) {
            this.account = account;
            this.folderId = folderId;
        }

        public String getAccount() {
            return account;
        }

        public long getFolderId() {
            return folderId;
        }
    }
}
