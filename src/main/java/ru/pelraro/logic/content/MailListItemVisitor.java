package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;

/**
 * Does one thing per kind of mail list item; each item hands itself to the matching method.
 */
public interface MailListItemVisitor {
    Object visitMessage(MailMessage message);

    Object visitThread(MailThread thread);

    Object visitThreadRepresentation(MailThreadRepresentation representation);

    Object visitMetaThread(MetaThread metaThread);
}
