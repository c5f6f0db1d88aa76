/*
 * Builds a one-line log text for each kind of mail list item. The item's acceptVisitor calls the
 * matching method here and hands back that String as an Object.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;

/**
 * Describes a mail list item in one line (kind, id and folder) for the logs.
 */
public class MailListItemShortDescriptionVisitor implements MailListItemVisitor {

    @Override
    public Object visitMessage(MailMessage message) {
        return "message " + message.getId() + " in folder " + message.getFolderId();
    }

    @Override
    public Object visitThread(MailThread thread) {
        // A thread is described by its id only, without a folder.
        return "thread " + thread.getId();
    }

    @Override
    public Object visitThreadRepresentation(MailThreadRepresentation representation) {
        // A representation may have no thread; the id part then prints as "null", as in
        // "representation of thread null in folder 5".
        MailThread thread = representation.getMailThread();
        return "representation of thread " + (thread == null ? null : thread.getId()) + " in folder "
                + representation.getFolderId();
    }

    @Override
    public Object visitMetaThread(MetaThread metaThread) {
        // Only the folder is named, so two meta threads in one folder get the same text.
        return "meta thread of folder " + metaThread.getFolderId();
    }
}
