// Stand-in: the voice assistant module's entry, which the app loads by name once the module is installed (the module
// is not part of this project); it keeps each call (open, init) in memory, in order, and names the module's screen.
package ru.pelraro.search.marusia

import android.content.ComponentName
import android.content.Context
import ru.pelraro.dynamicfeature.marusia.MarusiaFeatureAccessor

class MarusiaFeatureAccessorImpl : MarusiaFeatureAccessor {
    override fun openAssistant(context: Context) {
        calls += "open"
    }

    override fun initAssistantCore(context: Context) {
        calls += "init"
    }

    override fun getAndroidComponents(context: Context) =
        listOf(ComponentName(context, "ru.pelraro.search.marusia.AssistantActivity"))

    companion object {
        val calls = mutableListOf<String>()
    }
}
