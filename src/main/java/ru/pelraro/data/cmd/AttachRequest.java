package ru.pelraro.data.cmd;

/**
 * A request for one attachment's file; Result is what a download reports per attachment.
 */
public class AttachRequest {

    public static class Result {
        private final String path;
        private final boolean success;

        public Result(String path, boolean success) {
            this.path = path;
            this.success = success;
        }

        public String getPath() {
            return path;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
