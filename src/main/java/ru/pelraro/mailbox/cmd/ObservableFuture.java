/*
 * Holds a command's single outcome and hands it to observers and to blocking callers. Observers
 * added while pending are queued as runnables that post to their scheduler. The first of onDone,
 * onCancelled or onError sets the state under the lock, releases the latch, then runs the queue.
 * Observers added later post straight to their scheduler. obtainResult waits on the latch and
 * reads the final state.
 */
package ru.pelraro.mailbox.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * The pending outcome of a command: done with a result, cancelled or failed. Observers are called
 * on the scheduler they were added with, also when they are added after the end.
 */
public class ObservableFuture<T> {

    public interface Observer<T> {
        void onDone(T result);

        void onCancelled();

        void onError(Exception e);
    }

    /**
     * Gets the result when done, and null when cancelled or failed.
     */
    public interface ResultObserver<T> {
        void onResult(T result);
    }

    private enum State { PENDING, DONE, CANCELLED, ERROR }

    private final Command<?, T> command;
    /**
     * Count of one, released once by the first finish, so every obtainResult caller wakes
     * together.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Each entry posts one observer's delivery to its own scheduler; it is emptied when the state
     * leaves PENDING.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private State state = State.PENDING;
    private T result;
    private Exception error;

    public ObservableFuture(Command<?, T> command) {
        this.command = command;
    }

    public ObservableFuture<T> observe(Executor scheduler, Observer<? super T> observer) {
        Runnable delivery = () -> deliver(observer);
        synchronized (this) {
            if (state == State.PENDING) {
                // Decided under the lock, so a delivery is either queued here or sent below, never
                // both and never lost.
                pending.add(() -> scheduler.execute(delivery));
                return this;
            }
        }
        scheduler.execute(delivery);
        return this;
    }

    public ObservableFuture<T> observeResult(Executor scheduler, ResultObserver<? super T> observer) {
        return observe(scheduler, new Observer<T>() {
            @Override
            public void onDone(T result) {
                observer.onResult(result);
            }

            @Override
            public void onCancelled() {
                observer.onResult(null);
            }

            @Override
            public void onError(Exception e) {
                observer.onResult(null);
            }
        });
    }

    private void deliver(Observer<? super T> observer) {
        State s;
        synchronized (this) {
            // Never PENDING here: a delivery only runs after finish has set the end state, so
            // default means ERROR.
            s = state;
        }
        switch (s) {
            case DONE:
                observer.onDone(result);
                break;
            case CANCELLED:
                observer.onCancelled();
                break;
            default:
                observer.onError(error);
        }
    }

    /**
     * Blocks until the command ends.
     */
    public ExecutionResult<T> obtainResult() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and reports the interruption as a failure, without
            // waiting further.
            Thread.currentThread().interrupt();
            return new ExecutionResult.Failure(e);
        }
        synchronized (this) {
            if (state == State.DONE) {
                return new ExecutionResult.Success<>(result);
            }
            // A cancel shows up as a Failure carrying a new InterruptedException, so callers
            // cannot tell it from an interrupted wait by type alone.
            return new ExecutionResult.Failure(state == State.CANCELLED ? new InterruptedException("cancelled") : error);
        }
    }

    public boolean isDone() {
        // True for every ending, including cancel and error, not only success.
        return latch.getCount() == 0;
    }

    public void cancel() {
        if (!command.isCancelled()) {
            command.cancel();
        }
        // If the future has already ended, finish ignores this, so the earlier outcome stays.
        onCancelled();
    }

    void onDone(T value) {
        finish(State.DONE, value, null);
    }

    void onCancelled() {
        finish(State.CANCELLED, null, null);
    }

    void onError(Exception e) {
        finish(State.ERROR, null, e);
    }

    private void finish(State end, T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            // The first ending wins. For example, onDone(x) followed by onError(e) leaves DONE
            // with x, and e is dropped.
            if (state != State.PENDING) {
                return;
            }
            state = end;
            result = value;
            error = e;
            // Copied and cleared under the lock, then run outside it, so observer code never runs
            // while holding this monitor.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        // Released before the observers run, so an observer that calls obtainResult does not
        // block.
        latch.countDown();
        for (Runnable r : toRun) {
            r.run();
        }
    }
}
