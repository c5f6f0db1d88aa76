/*
 * Declares an interface that has no members of its own.
 */
package ru.pelraro.ui.fragments.mailbox

interface MailMessageContentProvider
