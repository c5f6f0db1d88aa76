package ru.pelraro.data.cmd.server;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.SimultaneousCommandGroup;

/**
 * Runs the given commands of an account at the same time; its result maps each to its result.
 */
public class AuthorizedSimultaneousCommandGroup extends SimultaneousCommandGroup<Object, Object> {

    public AuthorizedSimultaneousCommandGroup(Command<?, ?>... commands) {
        super(null);
        for (Command<?, ?> command : commands) {
            addCommand((Command<?, ?>) command);
        }
    }
}
