package ru.pelraro.ui.fragments.adapter.metathreads;

import ru.pelraro.data.entities.MetaThread;

/**
 * What is done with a meta thread's row: open its folder, or its quick actions (delete, mark read).
 */
public interface MetaThreadActionListener {
    void onQuickActionsShown(MetaThread metaThread);

    void onDelete(MetaThread metaThread);

    void onMarkRead(MetaThread metaThread);

    void onOpenFolder(MetaThread metaThread);

    void onQuickActionsClosed(MetaThread metaThread);
}
