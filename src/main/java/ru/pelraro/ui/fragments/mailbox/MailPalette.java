package ru.pelraro.ui.fragments.mailbox;

/**
 * The colours a message body is shown in (light or dark theme).
 */
public class MailPalette {
    private final boolean dark;

    public MailPalette(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }
}
