package ru.pelraro.mailbox.cmd;

import java.util.concurrent.Executor;

/**
 * The thread (or pool) a command's code runs on.
 */
public class CommandExecutor implements Executor {

    private final Executor executor;

    public CommandExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
