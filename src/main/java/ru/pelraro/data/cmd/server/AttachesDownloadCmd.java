/*
 * Sends a GET with the message id and the attach part id as query params. readBody is overridden
 * so that a 200 body is streamed straight into the file from Params instead of being held as a
 * string. onPostExecuteRequest then returns that same file object. ProgressHolder only pairs a
 * loaded byte count with a total.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.FolderState;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Downloads an attachment's bytes from the mail API into its file (the file is the result); ProgressHolder is the
 * progress that a download of attachments reports.
 */
@UrlPath(pathSegments = {"api", "v1", "messages", "attach"})
public class AttachesDownloadCmd extends GetServerRequest<AttachesDownloadCmd.Params, File> {

    public AttachesDownloadCmd(Context context, Params params) {
        super(context, params);
    }

    /** The response's bytes go to the file, not into a string. */
    @Override
    protected String readBody(int code, InputStream in) throws IOException {
        // Only a 200 body is written. For any other code the stream is left unread and the file is
        // never opened, so its previous contents stay as they were.
        if (code == 200) {
            try (OutputStream out = new FileOutputStream(getParams().file)) {
                byte[] buf = new byte[8192];
                // Copies 8 KB at a time until read signals the end of the stream. FileOutputStream
                // truncates the file on open, so a shorter new body leaves no old bytes past its
                // end.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        // The body text is empty on every path; the downloaded bytes exist only in the file.
        return "";
    }

    @Override
    protected File onPostExecuteRequest(Response response) {
        // Returns the file given in Params; it holds this response's body only when the code was
        // 200.
        return getParams().file;
    }

    public static class Params extends ServerCommandBaseParams {
        @Param(method = HttpMethod.GET, name = "id")
        private final String messageId;
        @Param(method = HttpMethod.GET, name = "attach_id")
        private final String attachId;
        private final File file;

        public Params(AttachInformation attach, File file, String login, FolderState folderState) {
            super(login, folderState);
            this.messageId = attach.getMessageId();
            this.attachId = attach.getPartId();
            this.file = file;
        }
    }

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
