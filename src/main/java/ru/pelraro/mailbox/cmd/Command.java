package ru.pelraro.mailbox.cmd;

/**
 * One unit of work with its params and result. {@link #execute} runs it on the executor that
 * {@link #selectCodeExecutor} picks and hands back a future of its result; a group runs it inline, or on
 * that executor when it is not the group's.
 */
public abstract class Command<P, R> {

    private final P params;
    private volatile R result;
    private volatile boolean cancelled;
    private volatile ObservableFuture<R> future;

    public Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public R getResult() {
        return result;
    }

    protected void setResult(R result) {
        this.result = result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        ObservableFuture<R> f = future;
        if (f != null) {
            f.cancel();
        }
    }

    protected abstract R onExecute(ExecutorSelector selector) throws Exception;

    protected CommandExecutor selectCodeExecutor(ExecutorSelector selector) {
        return selector.getSingleCommandExecutor("COMPUTATION");
    }

    public ObservableFuture<R> execute(ExecutorSelector selector) {
        ObservableFuture<R> f = new ObservableFuture<>(this);
        future = f;
        selectCodeExecutor(selector).execute(() -> {
            if (cancelled) {
                f.onCancelled();
                return;
            }
            try {
                R r = executeInline(selector);
                if (cancelled) {
                    f.onCancelled();
                } else {
                    f.onDone(r);
                }
            } catch (Exception e) {
                f.onError(e);
            }
        });
        return f;
    }

    /**
     * Runs the command on the calling thread and keeps its result.
     */
    public R executeInline(ExecutorSelector selector) throws Exception {
        if (cancelled) {
            return null;
        }
        R r = onExecute(selector);
        setResult(r);
        return r;
    }
}
