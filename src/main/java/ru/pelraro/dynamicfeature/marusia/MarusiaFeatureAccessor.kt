package ru.pelraro.dynamicfeature.marusia

import android.content.ComponentName
import android.content.Context

import ru.pelraro.dynamicfeature.base.DynamicFeatureAccessor

/**
 * Entry points the Marusia module exposes: opening the assistant, initialising its core, and
 * listing its Android components for enabling.
 */
interface MarusiaFeatureAccessor: DynamicFeatureAccessor {
    fun openAssistant(context: Context)
    fun initAssistantCore(context: Context)
    fun getAndroidComponents(context: Context): List<ComponentName>
}
