package ru.pelraro.ui.fragments.adapter;

import java.util.function.Supplier;

import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenter;

/**
 * How a list screen's rows look: whether a mail's row shows its snippet, and the screen's presenter of
 * the rows' attachments previews (got once a row shows attachments).
 */
public class AdapterParams {
    private final boolean snippetShown;
    private final Supplier<AttachesPreviewListPlatePresenter> attachesPreviewPresenter;

    public AdapterParams(boolean snippetShown, Supplier<AttachesPreviewListPlatePresenter> attachesPreviewPresenter) {
        this.snippetShown = snippetShown;
        this.attachesPreviewPresenter = attachesPreviewPresenter;
    }

    public AttachesPreviewListPlatePresenter getAttachesPreviewPresenter() {
        return attachesPreviewPresenter.get();
    }

    public boolean isSnippetShown() {
        return snippetShown;
    }
}
