package ru.pelraro.mailbox.cmd;

import org.json.JSONException;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs its commands one after another, in the order they were added: on its own thread, or, for a
 * command of another executor (a database one), there while the group waits; a command may add more
 * while the group runs. The group's result is whatever it sets.
 */
public class CommandGroup extends Command<Object, Object> {

    private final Deque<Command<?, ?>> queue = new ArrayDeque<>();
    private volatile Command<?, ?> current;

    public CommandGroup() {
        super(null);
    }

    public void addCommand(Command<?, ?> command) {
        synchronized (queue) {
            queue.add(command);
        }
    }

    @Override
    protected Object onExecute(ExecutorSelector selector) throws JSONException {
        while (!isCancelled()) {
            Command<?, ?> next;
            synchronized (queue) {
                next = queue.poll();
            }
            if (next == null) {
                break;
            }
            current = next;
            onExecuteCommand(next, selector);
        }
        current = null;
        return getResult();
    }

    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector selector) throws JSONException {
        try {
            if (command.selectCodeExecutor(selector) == selectCodeExecutor(selector)) {
                return command.executeInline(selector);
            }
            ExecutionResult<R> result = command.execute(selector).obtainResult();
            if (result instanceof ExecutionResult.Failure && !command.isCancelled()) {
                throw ((ExecutionResult.Failure) result).getError();
            }
            return command.getResult();
        } catch (JSONException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setResult(Object result) {
        super.setResult(result);
    }

    @Override
    public void cancel() {
        super.cancel();
        Command<?, ?> running = current;
        if (running != null) {
            running.cancel();
        }
    }
}
