package ru.pelraro.network;

import java.io.IOException;

import ru.pelraro.network.service.NetworkService;

/**
 * How a server's requests are made for commands of type T: URL, parameters, headers and body.
 */
public interface ServerApi<T extends NetworkCommand<?, ?>> {
    void prepare(T command, NetworkService service) throws IOException;
}
