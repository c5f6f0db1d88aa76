/*
 * Stand-in for play-core 1.x's com.google.android.play.core.tasks.Task (play-core 1.x is not served): the result of
 * an asynchronous call; listeners hear of it on the main thread.
 */
package com.google.android.play.core.tasks;

public abstract class Task<T> {

    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);
}
