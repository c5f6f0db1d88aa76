/*
 * Keeps a periodic background poll for new mail in line with the configuration. Each execution
 * either schedules the PollingWorker under the fixed TAG, replacing an earlier schedule, or
 * cancels that tag when the period is zero or less. Each run of the worker builds a mailbox
 * context for every stored profile and runs that mailbox's inbox sync to completion before moving
 * on to the next.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import ru.pelraro.arbiter.RequestArbiter;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.impl.BaseMailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.march.internal.work.WorkRequest;
import ru.pelraro.march.internal.work.WorkScheduler;
import ru.pelraro.utils.Locator;

/**
 * Schedules the local push polling with the configuration's period (in minutes), replacing the
 * one scheduled before, or cancels it when the configuration has no period. Its result tells
 * whether polling is scheduled.
 */
public class ScheduleLocalPushPollingCmd extends Command<Configuration, Boolean> {

    /**
     * The same name is used to schedule and to cancel, so REPLACE swaps out the earlier schedule
     * and cancel finds it.
     */
    static final String TAG = "LocalPushPolling";

    private final Context context;

    public ScheduleLocalPushPollingCmd(Context context, Configuration configuration) {
        super(configuration);
        // The application context is kept, so the command does not hold on to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean onExecute(ExecutorSelector selector) {
        int period = getParams().getLocalPushPollingPeriod();
        WorkScheduler scheduler = Locator.locate(context, WorkScheduler.class);
        // A period of zero or less turns polling off instead of scheduling it.
        if (period <= 0) {
            scheduler.cancel(TAG);
            return false;
        }
        // With a period of 15, the first poll runs 15 minutes after scheduling and then every 15
        // minutes, each only when a network is available.
        scheduler.schedule(new WorkRequest.Builder(PollingWorker.class, TAG)
                .setConstraints(WorkRequest.Constraints.NETWORK)
                .setExistingWorkRule(WorkRequest.ExistingWorkRule.REPLACE)
                .setInitialDelay(period, TimeUnit.MINUTES)
                .setPeriod(period, TimeUnit.MINUTES)
                .build());
        return true;
    }

    /**
     * One poll: syncs the first page of each account's inbox with the server, one account after
     * another.
     */
    public static class PollingWorker extends Worker {

        private final Context context;

        public PollingWorker(Context context, WorkerParameters parameters) {
            super(context, parameters);
            this.context = context;
        }

        @Override
        public Result doWork() {
            RequestArbiter arbiter = Locator.locate(context, RequestArbiter.class);
            for (MailboxProfile profile : CommonDataManager.from(context).getMailboxProfiles()) {
                MailboxContext mailboxContext = new BaseMailboxContext(profile);
                // obtainResult waits for each account's inbox sync to finish, so accounts are
                // polled one after another on the worker's thread; the sync's result is not
                // inspected.
                mailboxContext.getCommandFactory()
                        .createSyncFolderCommand(context, mailboxContext, MailBoxFolder.FOLDER_ID_INBOX)
                        .execute(arbiter).obtainResult();
            }
            // Success is reported whatever the syncs returned, so a failed poll waits for the next
            // period rather than being retried.
            return Result.success();
        }
    }
}
