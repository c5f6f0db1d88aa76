/*
 * Writes the given meta-thread setting for one login into the meta-thread manager and reports it
 * back as an OK status. Nothing is fetched here; the value to store comes in with the parameters.
 */
package ru.pelraro.logic.cmd.metathreads;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;

/**
 * Stores the account's meta-thread option as the server has it.
 */
public class SyncLocalMetaThreadOptionCommand extends Command<SyncLocalMetaThreadOptionCommand.Params, CommandStatus<?>> {

    private final Context context;

    public SyncLocalMetaThreadOptionCommand(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CommandStatus<?> onExecute(ExecutorSelector selector) {
        // The setting is stored per login, so other accounts are left unchanged.
        CommonDataManager.from(context).getMetaThreadManager()
                .setMetaThreadsEnabled(getParams().login, getParams().enabled);
        // The status carries the stored value, so the caller can read which setting was applied.
        return new CommandStatus.OK<>(getParams().enabled);
    }

    /**
     * Login and setting for one account, read directly by the enclosing command.
     */
    public static class Params {
        private final String login;
        private final boolean enabled;

        public Params(String login, boolean enabled) {
            this.login = login;
            this.enabled = enabled;
        }
    }
}
