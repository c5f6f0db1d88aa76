/*
 * Runs as one command on the SIMULTANEOUS executor. Its body starts every added command through
 * execute, then blocks on each future in insertion order. It collects the results into a
 * LinkedHashMap, so the map keeps the order in which commands were added.
 */
package ru.pelraro.mailbox.cmd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts all its commands at once, each on its own executor, and waits for them all. The result
 * maps each command to its result (null when it failed or was cancelled).
 */
public class SimultaneousCommandGroup<P, R> extends Command<P, Map<Command<?, ?>, R>> {

    private final List<Command<?, ? extends R>> commands = new ArrayList<>();

    public SimultaneousCommandGroup(P params) {
        super(params);
    }

    /**
     * Commands must be added before the group runs, since onExecute iterates this unsynchronized
     * list.
     */
    public void addCommand(Command<?, ? extends R> command) {
        commands.add(command);
    }

    @Override
    protected CommandExecutor selectCodeExecutor(ExecutorSelector selector) {
        return selector.getSingleCommandExecutor("SIMULTANEOUS");
    }

    @Override
    protected Map<Command<?, ?>, R> onExecute(ExecutorSelector selector) {
        Map<ObservableFuture<? extends R>, Command<?, ? extends R>> started = new LinkedHashMap<>();
        for (Command<?, ? extends R> command : commands) {
            // Every command is started before any result is awaited, so they run at once. The map
            // is keyed by the returned future.
            started.put(command.execute(selector), command);
        }
        Map<Command<?, ?>, R> results = new LinkedHashMap<>();
        for (Map.Entry<ObservableFuture<? extends R>, Command<?, ? extends R>> e : started.entrySet()) {
            // Blocks per future. Because all are already running, the total wait tracks the
            // slowest command rather than the sum.
            ExecutionResult<? extends R> r = e.getKey().obtainResult();
            // Anything other than Success, whether failed, cancelled or interrupted, is stored as
            // null.
            results.put(e.getValue(), r instanceof ExecutionResult.Success ? ((ExecutionResult.Success<? extends R>) r).getValue() : null);
        }
        return results;
    }

    @Override
    public void cancel() {
        // Cancels the group itself first, then each added command in turn.
        super.cancel();
        for (Command<?, ?> command : commands) {
            command.cancel();
        }
    }
}
