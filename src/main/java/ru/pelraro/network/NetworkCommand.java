/*
 * Runs one HTTP request as a command. onExecute calls executeRequest, which has the subclass set
 * up a NetworkService, runs it, and reads the code, body and headers into a Response. An
 * IOException ends the command as NO_NETWORK. Otherwise the subclass's ResponseProcessor decides
 * the status, calling back into a NetworkCommandBaseDelegate. The delegate parses OK bodies
 * through onPostExecuteRequest and turns an error that follows an unauthorized report into
 * NO_AUTH.
 */
package ru.pelraro.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandExecutor;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.network.service.NetworkService;
import ru.pelraro.network.service.UrlConnectionNetworkService;
import ru.pelraro.util.log.Log;

/**
 * A command that makes one HTTP request on the NETWORK executor and ends with the status that its
 * response processor gives; R is the data an OK response is parsed into.
 */
public abstract class NetworkCommand<P, R> extends Command<P, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(NetworkCommand.class);

    private final Context context;

    public NetworkCommand(Context context, P params) {
        super(params);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    protected CommandExecutor selectCodeExecutor(ExecutorSelector selector) {
        return selector.getSingleCommandExecutor("NETWORK");
    }

    @Override
    protected CommandStatus<?> onExecute(ExecutorSelector selector) {
        Response response;
        try {
            response = executeRequest();
        } catch (IOException e) {
            LOG.w("request failed: " + e, e);
            return new NetworkCommandStatus.NO_NETWORK<>(e);
        }
        // A new delegate for each run, so an unauthorized reason recorded in one execution never
        // carries into another.
        return getResponseProcessor(response, getServerApi(), new NetworkCommandBaseDelegate()).process();
    }

    protected abstract ServerApi<? extends NetworkCommand<?, ?>> getServerApi();

    protected abstract R onPostExecuteRequest(Response response) throws PostExecuteException;

    protected abstract ResponseProcessor getResponseProcessor(Response response,
            ServerApi<? extends NetworkCommand<?, ?>> serverApi, NetworkCommandBaseDelegate delegate);

    protected NetworkService createNetworkService() {
        return new UrlConnectionNetworkService();
    }

    /**
     * Makes the request that {@link #prepareRequest} sets up and reads the whole response.
     */
    protected Response executeRequest() throws IOException {
        // A new service for each request. The finally block disconnects it even when preparing,
        // executing or reading throws.
        NetworkService service = createNetworkService();
        try {
            prepareRequest(service);
            service.execute();
            int code = service.getResponseCode();
            String body;
            // The stream is closed before the Response is built, also when reading fails.
            try (InputStream in = service.getInputStream()) {
                body = readBody(code, in);
            }
            return new Response(code, body, service.getResponseHeaders());
        } finally {
            service.disconnect();
        }
    }

    /**
     * The response's body for {@link #onPostExecuteRequest}: the whole text.
     */
    protected String readBody(int code, InputStream in) throws IOException {
        // Subclasses may override this to read by status code; the default ignores the code.
        return read(in);
    }

    protected abstract void prepareRequest(NetworkService service) throws IOException;

    /**
     * Called when the server refuses the request's credentials.
     */
    protected void onUnauthorized(String reason) {
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops at end of stream (-1). With a non-empty buffer, read returns at least one byte or
        // -1, so the zero check does not end the loop early.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Decodes every byte as UTF-8, whatever charset the response headers declare.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * What the response processor reports back to the command.
     */
    public class NetworkCommandBaseDelegate {

        /**
         * Set by onUnauthorized. Once set, a later onError reports NO_AUTH instead of ERROR.
         */
        private String unauthorizedReason;

        public CommandStatus<?> onResponseOk(Response response) {
            try {
                // A parse failure becomes an ERROR status carrying the exception instead of
                // escaping the command.
                return new CommandStatus.OK<>(onPostExecuteRequest(response));
            } catch (PostExecuteException e) {
                LOG.w("bad response: " + e, e);
                return new CommandStatus.ERROR<>(e);
            }
        }

        public CommandStatus<?> onNotModified(Response response) {
            // The response is not used; NOT_MODIFIED carries no data.
            return new CommandStatus.NOT_MODIFIED<>();
        }

        public void onUnauthorized(String reason) {
            unauthorizedReason = reason;
            // Records the reason for onError, then runs the command's own hook.
            NetworkCommand.this.onUnauthorized(reason);
        }

        public CommandStatus<?> onError(Response response) {
            // Order matters. onUnauthorized("expired") followed by onError(r) gives
            // NO_AUTH("expired"); onError(r) alone gives ERROR(r).
            if (unauthorizedReason != null) {
                return new NetworkCommandStatus.NO_AUTH<>(unauthorizedReason);
            }
            return new CommandStatus.ERROR<>(response);
        }
    }

    public static class Response {
        private final int respCode;
        private final String respString;
        private final Map<String, List<String>> headers;

        public Response(int respCode, String respString, Map<String, List<String>> headers) {
            this.respCode = respCode;
            this.respString = respString;
            // Null headers become an empty map, so getHeaders never returns null.
            this.headers = headers == null ? Collections.emptyMap() : headers;
        }

        public int getRespCode() {
            return respCode;
        }

        public String getRespString() {
            return respString;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public String toString() {
            // Status code, a space, then the full body; for example, code 404 with body "nope"
            // gives "404 nope".
            return respCode + " " + respString;
        }
    }

    /**
     * Thrown by {@link #onPostExecuteRequest} when the response can't be parsed.
     */
    public static class PostExecuteException extends Exception {
        /**
         * Wraps the parsing failure as its cause.
         */
        public PostExecuteException(Throwable cause) {
            super(cause);
        }
    }
}
