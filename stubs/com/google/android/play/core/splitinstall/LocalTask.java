/* Part of the play-core 1.x stand-in (not served): a task completed once, its listeners told on the main thread. */
package com.google.android.play.core.splitinstall;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * A LocalTask is complete once its factory returns, so every listener add posts delivery to the
 * main looper at once, whereas play-core's tasks can also stay pending and complete later.
 */
final class LocalTask<T> extends Task<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    static <T> LocalTask<T> succeeded(T result) {
        LocalTask<T> task = new LocalTask<>();
        task.complete = true;
        task.result = result;
        return task;
    }

    static <T> LocalTask<T> failed(Exception e) {
        LocalTask<T> task = new LocalTask<>();
        task.complete = true;
        task.exception = e;
        return task;
    }

    @Override
    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        if (complete) {
            deliver();
        }
        return this;
    }

    @Override
    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) {
            deliver();
        }
        return this;
    }

    private void deliver() {
        final List<OnSuccessListener<? super T>> successes = new ArrayList<>(successListeners);
        final List<OnFailureListener> failures = new ArrayList<>(failureListeners);
        successListeners.clear();
        failureListeners.clear();
        handler.post(() -> {
            if (exception == null) {
                for (OnSuccessListener<? super T> listener : successes) {
                    listener.onSuccess(result);
                }
            } else {
                for (OnFailureListener listener : failures) {
                    listener.onFailure(exception);
                }
            }
        });
    }
}
