/* Stand-in for play-core 1.x's task success listener (play-core 1.x is not served). */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
