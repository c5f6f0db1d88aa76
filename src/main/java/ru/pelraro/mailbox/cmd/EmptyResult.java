package ru.pelraro.mailbox.cmd;

/**
 * The result of a command that succeeds with no data.
 */
public class EmptyResult {
}
