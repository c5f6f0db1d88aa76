/*
 * The group starts with only the name check queued and with a Result holding no check and false.
 * Each finished command passes through onExecuteCommand. A non-OK status is returned untouched and
 * changes nothing. The check's data replaces the Result and, if the name is free, queues
 * SignUpRequest. The sign-up's Boolean is then merged with the stored check into the final Result.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.registration.AccountData;
import ru.pelraro.registration.request.GetAltEmailByNameCmd;
import ru.pelraro.serverapi.PostServerRequest;
import ru.pelraro.serverapi.ServerCommandBase;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * Starts a mailbox registration: checks that the name is free, then sends the form's data to the
 * mail API, which answers whether the confirmation screen verifies the phone through libverify.
 * A taken name ends the group after the check; a failed check leaves no check result.
 */
public class RegMailRuCmd extends CommandGroup {

    private final Context context;
    private final AccountData accountData;

    public RegMailRuCmd(Context context, AccountData accountData) {
        this.context = context;
        this.accountData = accountData;
        addCommand(new GetAltEmailByNameCmd(context, new GetAltEmailByNameCmd.Params(accountData.getLogin())));
        // Set before any command runs, so getResult does not yield null even when the check fails;
        // callers then see a null check result and false.
        setResult(new Result(null, false));
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector selector) throws JSONException {
        R status = super.onExecuteCommand(command, selector);
        // This gate comes before the cast below, which assumes an OK status; without it, a failed
        // status would be cast to CommandStatus.OK and throw.
        if (!ServerCommandBase.statusOK(status)) {
            return status;
        }
        // Both commands carry their payload in the OK status's data, which is read once here and
        // cast according to which command produced it.
        Object data = ((CommandStatus.OK<?>) status).getData();
        if (command instanceof GetAltEmailByNameCmd) {
            GetAltEmailByNameCmd.Result check = (GetAltEmailByNameCmd.Result) data;
            setResult(new Result(check, false));
            // A taken name queues nothing more, so the group finishes with the check result and
            // needUseLibVerify set to false.
            if (!check.isEmailExist()) {
                // The sign-up is only ever added here, so it cannot run before the check has
                // answered with a free name.
                addCommand(new SignUpRequest(context, new SignUpRequest.Params(accountData)));
            }
        } else {
            // Only SignUpRequest reaches this branch, because the group holds no other command
            // type. The stored check result is kept, and the sign-up's flag is added to it.
            setResult(new Result(((Result) getResult()).getCheckEmailResult(), (Boolean) data));
        }
        return status;
    }

    public static class Result {
        private final GetAltEmailByNameCmd.Result checkEmailResult;
        private final boolean needUseLibVerify;

        public Result(GetAltEmailByNameCmd.Result checkEmailResult, boolean needUseLibVerify) {
            this.checkEmailResult = checkEmailResult;
            this.needUseLibVerify = needUseLibVerify;
        }

        public GetAltEmailByNameCmd.Result getCheckEmailResult() {
            return checkEmailResult;
        }

        public boolean isNeedUseLibVerify() {
            return needUseLibVerify;
        }
    }

    /**
     * Sends the new account's data; the answer tells whether the phone is verified through
     * libverify.
     */
    @UrlPath(pathSegments = {"api", "v1", "user", "signup"})
    static class SignUpRequest extends PostServerRequest<SignUpRequest.Params, Boolean> {

        SignUpRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected Boolean onPostExecuteRequest(Response response) throws PostExecuteException {
            try {
                // getBoolean throws when the key is missing, so an answer without it becomes a
                // PostExecuteException rather than false.
                return new JSONObject(response.getRespString()).getBoolean("need_use_lib_verify");
            } catch (JSONException e) {
                throw new PostExecuteException(e);
            }
        }

        static class Params extends ServerCommandBaseParams {
            /**
             * Each field maps one AccountData value to a POST param; some wire names differ from
             * the Java names, for example name is sent as login.
             */
            @Param(method = HttpMethod.POST, name = "login")
            private final String name;
            @Param(method = HttpMethod.POST, name = "password")
            private final String password;
            @Param(method = HttpMethod.POST, name = "first_name")
            private final String firstName;
            @Param(method = HttpMethod.POST, name = "last_name")
            private final String lastName;
            @Param(method = HttpMethod.POST, name = "send_me_ads")
            private final boolean sendMeAds;

            Params(AccountData data) {
                // The login and folder state are null here; the new account's name goes out only
                // as the login POST param.
                super(null, null);
                name = data.getLogin();
                password = data.getPassword();
                firstName = data.getFirstName();
                lastName = data.getLastName();
                sendMeAds = data.isSendMeAds();
            }
        }
    }
}
