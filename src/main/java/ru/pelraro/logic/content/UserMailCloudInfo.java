package ru.pelraro.logic.content;

/**
 * The cloud storage of an account: how much is used out of how much.
 */
public class UserMailCloudInfo {
    private final long used;
    private final long total;

    public UserMailCloudInfo(long used, long total) {
        this.used = used;
        this.total = total;
    }

    public long getUsed() {
        return used;
    }

    public long getTotal() {
        return total;
    }
}
