/*
 * Sends a GET with the message and envelope ids as query params, then walks the attaches JSON
 * array once while building two lists side by side. Every entry gives one Attach, tagged with the
 * requested message id. An entry that also has a money object gives one AttachMoney. The two lists
 * are not aligned by index: three attaches where only the second carries money give three Attach
 * and one AttachMoney.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.FolderState;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Reads a message's attachments from the mail API: each attach (its part id, name and size) and the money transfers
 * among them (the attaches that carry a "money" object with the transaction's id and state).
 */
@UrlPath(pathSegments = {"api", "v1", "messages", "attaches"})
public class MessageAttachesRequestCommand extends GetServerRequest<MessageAttachesRequestCommand.Params, MessageAttachesRequestCommand.Result> {

    public MessageAttachesRequestCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            // A body that is not a JSON object, or that has no attaches array, throws here and
            // ends as a PostExecuteException. An empty array gives two empty lists.
            JSONArray attaches = new JSONObject(response.getRespString()).getJSONArray("attaches");
            List<AttachMoney> moneyAttaches = new ArrayList<>();
            List<Attach> attachList = new ArrayList<>();
            for (int i = 0; i < attaches.length(); i++) {
                JSONObject attach = attaches.getJSONObject(i);
                // A missing id or name becomes an empty string and a missing size becomes 0, so
                // one sparse entry does not fail the whole parse.
                attachList.add(new Attach(attach.optString("id"), attach.optString("name"), attach.optLong("size"), getParams().messageId));
                // optJSONObject gives null when the key is absent or holds something other than an
                // object, which skips money for that entry.
                JSONObject money = attach.optJSONObject("money");
                if (money != null) {
                    // Unlike the attach fields, both money fields are required. If either is
                    // absent, the whole response fails, not just this entry.
                    moneyAttaches.add(new AttachMoney(money.getString("transaction_id"), money.getString("transaction_state")));
                }
            }
            return new Result(moneyAttaches, attachList);
        } catch (JSONException e) {
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {
        @Param(method = HttpMethod.GET, name = "id")
        private final String messageId;
        /**
         * Sent with the request only; unlike messageId, it is not stored on any Attach.
         */
        @Param(method = HttpMethod.GET, name = "envelope_id")
        private final String mailEnvelopeId;

        public Params(String messageId, String mailEnvelopeId, String login, FolderState folderState) {
            super(login, folderState);
            this.messageId = messageId;
            this.mailEnvelopeId = mailEnvelopeId;
        }
    }

    // Holds the two lists as built, each in the server's array order.
    public static class Result {
        private final List<AttachMoney> moneyAttaches;
        private final List<Attach> attaches;

        public Result(List<AttachMoney> moneyAttaches, List<Attach> attaches) {
            this.moneyAttaches = moneyAttaches;
            this.attaches = attaches;
        }

        public List<Attach> getAttaches() {
            return attaches;
        }

        public List<AttachMoney> getMoneyAttaches() {
            return moneyAttaches;
        }
    }
}
