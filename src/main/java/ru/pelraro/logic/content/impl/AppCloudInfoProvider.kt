package ru.pelraro.logic.content.impl

import android.content.Context

/**
 * The cloud storage app's state for the cloud section.
 */
class AppCloudInfoProvider(private val context: Context)
