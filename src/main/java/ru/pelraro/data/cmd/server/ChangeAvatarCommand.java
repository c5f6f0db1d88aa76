package ru.pelraro.data.cmd.server;

/**
 * Uploading a new avatar; ProgressData is the upload progress it reports.
 */
public class ChangeAvatarCommand {

    public static class ProgressData {
        private final long sent;
        private final long total;

        public ProgressData(long sent, long total) {
            this.sent = sent;
            this.total = total;
        }

        public long getSent() {
            return sent;
        }

        public long getTotal() {
            return total;
        }
    }
}
