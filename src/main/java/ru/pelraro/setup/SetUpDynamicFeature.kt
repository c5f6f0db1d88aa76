/*
 * Setup step that loads native libraries, updates components and initializes the assistant core,
 * but only when the repository's marusiaProvider reports itself installed.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.MailApplication
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.utils.Locator

class SetUpDynamicFeature : SetUp {
    override fun setUp(app: MailApplication) {
        val context: Context = app
        val provider = Locator.from(context).locate(DynamicFeatureRepository::class.java)
                .marusiaProvider
        if (provider.isInstalled) {
            provider.loadNativeLibraries()
            provider.updateComponents()
            // A null feature skips only this initialization step.
            provider.feature?.initAssistantCore(context)
        }
    }
}
