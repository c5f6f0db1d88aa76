/*
 * Maps a REST response's HTTP code to a status by calling the matching handler on the command's
 * delegate, which builds the status itself.
 */
package ru.pelraro.serverapi;

import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.ResponseProcessor;

/**
 * Reads a REST API response by its HTTP status: 200 is OK, 304 not modified, 401 unauthorized,
 * anything else an error.
 */
public class TornadoResponseProcessor implements ResponseProcessor {

    private final NetworkCommand.Response response;
    private final NetworkCommand<?, ?>.NetworkCommandBaseDelegate delegate;

    public TornadoResponseProcessor(NetworkCommand.Response response,
                                    NetworkCommand<?, ?>.NetworkCommandBaseDelegate delegate) {
        this.response = response;
        this.delegate = delegate;
    }

    public NetworkCommand.Response getResponse() {
        return response;
    }

    public NetworkCommand<?, ?>.NetworkCommandBaseDelegate getDelegate() {
        return delegate;
    }

    @Override
    public CommandStatus<?> process() {
        // Only exact codes are matched, so a 201 or a 204 goes to onError just like a 500.
        switch (response.getRespCode()) {
            case 200:
                return delegate.onResponseOk(response);
            case 304:
                return delegate.onNotModified(response);
            case 401:
                // A 401 first passes the body to onUnauthorized and then still ends as an error
                // status.
                delegate.onUnauthorized(response.getRespString());
                return delegate.onError(response);
            default:
                return delegate.onError(response);
        }
    }
}
