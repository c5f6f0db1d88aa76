package ru.ok.android.callerid.engine.download;

/** In merge order: an earlier type wins over a later one. */
public enum ProgressType {
    NOT_STARTED,
    FAILED,
    DOWNLOAD,
    APPLY,
    COMPLETE
}
