/*
 * Posts the sender and the last deleted mail id from KarmaParams, together with the login and
 * folder state of the mailbox context, to the unsubscribe endpoint. The answer body is never
 * parsed, and onPostExecuteRequest returns null for every response that reaches it.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.sync.KarmaParams;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.PostServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Unsubscribes the account from a sender's mailings (the sender of its last deleted mail).
 */
@UrlPath(pathSegments = {"api", "v1", "karma", "unsubscribe"})
public class KarmaUnsubscribeCommand extends PostServerRequest<KarmaUnsubscribeCommand.Params, Object> {

    public KarmaUnsubscribeCommand(Context context, MailboxContext mailboxContext, KarmaParams params) {
        // Params are built here from the two inputs, so callers pass the mailbox context and karma
        // data instead of assembling Params themselves.
        super(context, new Params(mailboxContext, params));
    }

    @Override
    protected Object onPostExecuteRequest(Response response) {
        return null;
    }

    public static class Params extends ServerCommandBaseParams {
        /**
         * Both fields go out as POST params under the names given. Their values are copied from
         * KarmaParams at construction, so later changes to KarmaParams do not reach the request.
         */
        @Param(method = HttpMethod.POST, name = "sender")
        private final String sender;
        @Param(method = HttpMethod.POST, name = "last_deleted_mail_id")
        private final String lastDeletedMailId;

        public Params(MailboxContext mailboxContext, KarmaParams params) {
            super(MailboxContextUtil.getLogin(mailboxContext), MailboxContextUtil.getFolderState(mailboxContext));
            this.sender = params.getSender();
            this.lastDeletedMailId = params.getLastDeletedMailId();
        }
    }
}
