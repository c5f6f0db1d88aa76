package ru.pelraro.logic.content;

import java.util.List;

/**
 * The meta threads of a page and the positions they take in the list.
 */
public class MetaThreadsPosition {
    private final List<MailListItem<?>> metaThreads;
    private final List<Integer> positions;
    private final int count;

    public MetaThreadsPosition(List<MailListItem<?>> metaThreads, List<Integer> positions, int count) {
        this.metaThreads = metaThreads;
        this.positions = positions;
        this.count = count;
    }

    public List<MailListItem<?>> getMetaThreads() {
        return metaThreads;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public int getCount() {
        return count;
    }
}
