/*
 * Contract for an on-demand module typed by its accessor: name, installed flag, install with Play
 * Core listeners, download, post-install and component-update hooks.
 */
package ru.pelraro.dynamicfeature.base

import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener

interface DynamicFeatureProvider<T : DynamicFeatureAccessor> {
    val moduleName: String

    val isInstalled: Boolean

    fun onInstalled()

    fun install(failureListener: OnFailureListener, successListener: OnSuccessListener<Int>)

    fun download()

    fun updateComponents()
}
