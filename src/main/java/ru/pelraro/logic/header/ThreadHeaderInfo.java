package ru.pelraro.logic.header;

/**
 * Opens a thread's row, or a message within its thread: the thread it belongs to.
 */
public class ThreadHeaderInfo extends HeaderInfo {
    private final String threadId;

    public ThreadHeaderInfo(HeaderInfo info, String threadId) {
        super(info.getAccount(), info.getMailMessageId(), info.getFolderId());
        this.threadId = threadId;
    }

    public String getThreadId() {
        return threadId;
    }
}
