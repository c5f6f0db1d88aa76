/*
 * Sends a GET with the login and folder state taken from the mailbox context, then parses the JSON
 * body into a Result that holds one flag. A body that is not a JSON object becomes a
 * PostExecuteException.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Reads the account's user data from the mail API: whether its meta threads are on.
 */
@UrlPath(pathSegments = {"api", "v1", "user", "data"})
public class GetUserDataCommand extends GetServerRequest<GetUserDataCommand.Params, GetUserDataCommand.Result> {

    public GetUserDataCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            // Given {"meta_threads":true} this yields true; given {} it yields false, the default
            // of optBoolean.
            return new Result(new JSONObject(response.getRespString()).optBoolean("meta_threads"));
        } catch (JSONException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {
        public Params(MailboxContext mailboxContext) {
            // Both base values come from the same mailbox context, so the request is made for that
            // account.
            super(MailboxContextUtil.getLogin(mailboxContext), MailboxContextUtil.getFolderState(mailboxContext));
        }
    }

    public static class Result {
        private final boolean metaThreadsEnabled;

        public Result(boolean metaThreadsEnabled) {
            this.metaThreadsEnabled = metaThreadsEnabled;
        }

        public boolean isMetaThreadsEnabled() {
            return metaThreadsEnabled;
        }
    }
}
