/*
 * Checks with a GET whether a login is already taken. Params puts the name into the query as
 * "login", ServerCommandBase builds and sends the request, and onPostExecuteRequest reads the
 * boolean "exists" from the JSON answer into a Result.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Asks the mail API whether a new mailbox's name is already taken. Sent before sign-up, so it
 * carries no account's token.
 */
@UrlPath(pathSegments = {"api", "v1", "user", "signup", "check"})
public class GetAltEmailByNameCmd extends GetServerRequest<GetAltEmailByNameCmd.Params, GetAltEmailByNameCmd.Result> {

    public GetAltEmailByNameCmd(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            // A body that is not JSON, or that lacks an "exists" boolean, ends as a
            // PostExecuteException.
            return new Result(new JSONObject(response.getRespString()).getBoolean("exists"));
        } catch (JSONException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {

        /**
         * Sent as the query parameter "login"; a null name is left out of the query.
         */
        @Param(method = HttpMethod.GET, name = "login")
        private final String name;

        public Params(String name) {
            super(null, null);
            this.name = name;
        }
    }

    public static class Result {
        private final boolean emailExist;

        public Result(boolean emailExist) {
            this.emailExist = emailExist;
        }

        public boolean isEmailExist() {
            return emailExist;
        }
    }
}
