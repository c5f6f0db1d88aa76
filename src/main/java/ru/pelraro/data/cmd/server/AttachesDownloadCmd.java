package ru.pelraro.data.cmd.server;

/**
 * Downloading attachments; ProgressHolder is the progress it reports.
 */
public class AttachesDownloadCmd {

    public static class ProgressHolder {
        private final long loaded;
        private final long total;

        public ProgressHolder(long loaded, long total) {
            this.loaded = loaded;
            this.total = total;
        }

        public long getLoaded() {
            return loaded;
        }

        public long getTotal() {
            return total;
        }
    }
}
