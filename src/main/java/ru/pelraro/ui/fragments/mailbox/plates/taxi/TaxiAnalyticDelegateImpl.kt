/*
 * Keeps a clock, the message content provider and the app analytics as private constructor
 * properties.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.ui.fragments.mailbox.MailMessageContentProvider
import ru.pelraro.utils.TimeUtils

class TaxiAnalyticDelegateImpl(
    private val time: TimeUtils.Time,
    private val contentProvider: MailMessageContentProvider,
    private val analytics: MailAppAnalytics
)
