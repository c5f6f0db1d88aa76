/*
 * Fixes the method of a ServerCommandBase to GET, so the command's POST params are ignored and the
 * request carries no body.
 */
package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.network.service.NetworkService;

/**
 * A server command sent as GET.
 */
public abstract class GetServerRequest<P, R> extends ServerCommandBase<P, R> {

    public GetServerRequest(Context context, P params) {
        super(context, params);
    }

    @Override
    protected NetworkService.RequestMethod getRequestMethod() {
        return NetworkService.RequestMethod.GET;
    }
}
