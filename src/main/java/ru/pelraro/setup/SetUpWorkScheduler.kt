package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.march.internal.work.WorkScheduler

/**
 * Registers the WorkScheduler that the areas locate to schedule their background work.
 */
class SetUpWorkScheduler : SetUpService(WorkScheduler::class.java) {
    override fun createService(application: MailApplication): Any = WorkScheduler(application)
}
