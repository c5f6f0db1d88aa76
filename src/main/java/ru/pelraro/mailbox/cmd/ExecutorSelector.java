package ru.pelraro.mailbox.cmd;

/**
 * Gives the executor that runs commands of one kind ("NETWORK", "DATABASE", "COMPUTATION", ...).
 */
public interface ExecutorSelector {
    CommandExecutor getSingleCommandExecutor(String name);
}
