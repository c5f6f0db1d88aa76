package ru.pelraro.logic.content.impl

/**
 * Makes the access holders the data manager's loads run under, for its current mailbox.
 */
class AccessorFactory(val dataManager: CommonDataManager)
