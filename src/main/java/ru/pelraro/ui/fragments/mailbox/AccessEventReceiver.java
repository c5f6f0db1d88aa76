package ru.pelraro.ui.fragments.mailbox;

/**
 * A receiver of what a screen's access event (run through its access processor) delivers.
 */
public interface AccessEventReceiver {
}
