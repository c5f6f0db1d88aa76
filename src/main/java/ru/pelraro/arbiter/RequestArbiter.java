package ru.pelraro.arbiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import ru.pelraro.mailbox.cmd.CommandExecutor;
import ru.pelraro.mailbox.cmd.ExecutorSelector;

/**
 * The app's executors, one per kind of work: database commands run one at a time, the other kinds
 * each on their own pool. MailApplication registers one in the Locator.
 */
public class RequestArbiter implements ExecutorSelector {

    private final Map<String, CommandExecutor> executors = new ConcurrentHashMap<>();

    @Override
    public CommandExecutor getSingleCommandExecutor(String name) {
        return executors.computeIfAbsent(name, kind -> new CommandExecutor("DATABASE".equals(kind)
                ? Executors.newSingleThreadExecutor(r -> thread(r, kind))
                : Executors.newCachedThreadPool(r -> thread(r, kind))));
    }

    private static Thread thread(Runnable r, String kind) {
        Thread t = new Thread(r, "arbiter-" + kind);
        t.setDaemon(true);
        return t;
    }
}
