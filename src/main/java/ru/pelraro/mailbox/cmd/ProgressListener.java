/*
 * Callback that receives progress values of type T as they are reported.
 */
package ru.pelraro.mailbox.cmd;

public interface ProgressListener<T> {
    void updateProgress(T progress);
}
