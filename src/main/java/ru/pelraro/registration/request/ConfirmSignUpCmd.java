package ru.pelraro.registration.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.PostServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Confirms a sign-up that the mail API keeps under its name and password, with the phone that
 * libverify verifies when the sign-up asked for it; the answer is the new account's login and
 * access token.
 */
@UrlPath(pathSegments = {"api", "v1", "user", "signup", "confirm"})
public class ConfirmSignUpCmd extends PostServerRequest<ConfirmSignUpCmd.Params, ConfirmSignUpCmd.Result> {

    public ConfirmSignUpCmd(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            JSONObject json = new JSONObject(response.getRespString());
            return new Result(json.getString("login"), json.getString("access_token"));
        } catch (JSONException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {
        @Param(method = HttpMethod.POST, name = "login")
        private final String name;
        @Param(method = HttpMethod.POST, name = "password")
        private final String password;
        @Param(method = HttpMethod.POST, name = "phone")
        private final String phone;

        /** A null phone is not sent. */
        public Params(String name, String password, String phone) {
            super(null, null);
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    public static class Result {
        private final String login;
        private final String accessToken;

        public Result(String login, String accessToken) {
            this.login = login;
            this.accessToken = accessToken;
        }

        public String getLogin() {
            return login;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
