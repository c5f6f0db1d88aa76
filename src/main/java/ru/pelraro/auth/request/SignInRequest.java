package ru.pelraro.auth.request;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.experiment.LoginExperiment;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.PostServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Signs in with a login and its password (the two steps of the login screen); the URI records the
 * sign-in experiment's group. The answer is the account's login, access token, names and transport;
 * the mail API refuses a wrong password (401).
 */
@UrlPath(pathSegments = {"api", "v1", "user", "auth", "signin"})
public class SignInRequest extends PostServerRequest<SignInRequest.Params, SignInRequest.Result> {

    public SignInRequest(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected void appendUriParams(Uri.Builder builder) {
        new LoginExperiment().appendExperimentParams(getContext(), builder);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            JSONObject json = new JSONObject(response.getRespString());
            return new Result(json.getString("login"), json.getString("access_token"), json.optString("first_name"),
                    json.optString("last_name"), MailboxProfile.TransportType.valueOf(json.getString("transport")));
        } catch (JSONException | IllegalArgumentException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {
        @Param(method = HttpMethod.POST, name = "login")
        private final String login;
        @Param(method = HttpMethod.POST, name = "password")
        private final String password;

        public Params(String login, String password) {
            super(null, null);
            this.login = login;
            this.password = password;
        }
    }

    public static class Result {
        private final String login;
        private final String accessToken;
        private final String firstName;
        private final String lastName;
        private final MailboxProfile.TransportType transportType;

        public Result(String login, String accessToken, String firstName, String lastName,
                MailboxProfile.TransportType transportType) {
            this.login = login;
            this.accessToken = accessToken;
            this.firstName = firstName;
            this.lastName = lastName;
            this.transportType = transportType;
        }

        public String getLogin() {
            return login;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public MailboxProfile.TransportType getTransportType() {
            return transportType;
        }
    }
}
