package ru.pelraro.ui.fragments.mailbox;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Would fetch the contents of the mails a list shows ahead of their opening; the data manager has
 * no content prefetch yet, so the list reads each content when it is opened.
 */
public class MailContentsPrefetchDecoration extends RecyclerView.ItemDecoration {
    private final CommonDataManager dataManager;

    public MailContentsPrefetchDecoration(CommonDataManager dataManager) {
        this.dataManager = dataManager;
    }
}
