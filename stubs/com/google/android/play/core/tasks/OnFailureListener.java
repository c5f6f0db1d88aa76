/* Stand-in for play-core 1.x's task failure listener (play-core 1.x is not served). */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
