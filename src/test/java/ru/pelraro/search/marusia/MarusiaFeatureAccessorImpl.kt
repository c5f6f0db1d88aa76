package ru.pelraro.search.marusia

import android.content.ComponentName
import android.content.Context
import ru.pelraro.dynamicfeature.marusia.MarusiaFeatureAccessor

/** The assistant module's entry, which the app loads by name (the module itself is not part of this project). */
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
