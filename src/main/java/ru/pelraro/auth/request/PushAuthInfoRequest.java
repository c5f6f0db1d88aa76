/*
 * Sends the login as the GET param login to api/v1/user/auth/info and turns the JSON answer into a
 * Result. GetServerRequest runs the call; onPostExecuteRequest reads the body, and a malformed
 * body or a missing required key becomes a PostExecuteException rather than a partial Result.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Asks the mail API how an account signs in: whether its server supports push sign-in, whether
 * its PIN code is verified, and its sign-in type.
 */
@UrlPath(pathSegments = {"api", "v1", "user", "auth", "info"})
public class PushAuthInfoRequest extends GetServerRequest<PushAuthInfoRequest.Params, PushAuthInfoRequest.Result> {

    public PushAuthInfoRequest(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            // server_supported and pin_verified must be present booleans or getBoolean throws;
            // auth_type is optional, and a missing or unmatched value falls back to PASSWORD,
            // while matching ignores case, so "sms" gives SMS.
            JSONObject body = new JSONObject(response.getRespString());
            return new Result(body.getBoolean("server_supported"), body.getBoolean("pin_verified"),
                    AuthType.from(body.optString("auth_type")));
        } catch (JSONException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {

        /**
         * The annotation sends this field as the GET param login.
         */
        @Param(method = HttpMethod.GET, name = "login")
        private final String login;

        public Params(String login) {
            super(login, null);
            this.login = login;
        }

        @Override
        public String getLogin() {
            return login;
        }
    }

    // Immutable answer; each field is set once from the parsed body.
    public static class Result {
        private final boolean serverSupported;
        private final boolean pinCodeVerified;
        private final AuthType authType;

        public Result(boolean serverSupported, boolean pinCodeVerified, AuthType authType) {
            this.serverSupported = serverSupported;
            this.pinCodeVerified = pinCodeVerified;
            this.authType = authType;
        }

        public boolean isServerSupported() {
            return serverSupported;
        }

        public boolean isPinCodeVerified() {
            return pinCodeVerified;
        }

        public AuthType getAuthType() {
            return authType;
        }
    }
}
