package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.network.service.NetworkService;

/**
 * A server command sent as POST, its POST params in a form body.
 */
public abstract class PostServerRequest<P, R> extends ServerCommandBase<P, R> {

    public PostServerRequest(Context context, P params) {
        super(context, params);
    }

    @Override
    protected NetworkService.RequestMethod getRequestMethod() {
        return NetworkService.RequestMethod.POST;
    }
}
