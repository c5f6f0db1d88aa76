/*
 * Creates the interactors of checkbox, list and stateful-text rows, each over the
 * SharedPreferences from getPreferences. Every create method asks the fragment's
 * InteractorObtainer under the interactor class and the preference key, passing a lambda that
 * builds a new one. Subclasses reuse getInteractorObtainer and getPreferences to add interactor
 * types of their own.
 */
package ru.pelraro.settings.items

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.fragment.app.Fragment
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.settings.items.checkbox.CheckboxInteractor
import ru.pelraro.settings.items.checkbox.CheckboxInteractorImpl
import ru.pelraro.settings.items.list.ListItemInteractor
import ru.pelraro.settings.items.list.ListItemInteractorImpl
import ru.pelraro.settings.items.statefultext.StatefulTextItemInteractor
import ru.pelraro.settings.items.statefultext.StatefulTextItemInteractorImpl

/**
 * Row interactors over the app's default preferences (or those named), each kept in the fragment's interactors under its
 * preference key, so a re-created screen gets the same one.
 */
open class ItemsInteractorFactoryImpl(private val fragment: Fragment, private val preferencesName: String? = null) : ItemsInteractorFactory {

    fun getInteractorObtainer(): InteractorObtainer = InteractorObtainers.with(fragment)

    /**
     * With preferencesName set, the named preferences file opens in private mode (0); without it,
     * the default shared preferences are used. requireContext throws if the fragment is not
     * attached.
     */
    fun getPreferences(): SharedPreferences = preferencesName?.let { fragment.requireContext().getSharedPreferences(it, 0) }
        ?: PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())

    /**
     * The class token together with prefKey names the obtainer's entry, so a different interactor
     * class for the same key gets its own entry.
     */
    override fun createCheckboxItemInteractor(prefKey: String, defaultValue: Boolean): CheckboxInteractor =
        getInteractorObtainer().obtain(CheckboxInteractorImpl::class.java, prefKey) {
            CheckboxInteractorImpl(getPreferences(), prefKey, defaultValue)
        }

    override fun createListItemInteractor(prefKey: String, defaultValue: String): ListItemInteractor =
        getInteractorObtainer().obtain(ListItemInteractorImpl::class.java, prefKey) {
            ListItemInteractorImpl(getPreferences(), prefKey, defaultValue)
        }

    override fun createStatefulTextItemInteractor(prefKey: String): StatefulTextItemInteractor =
        getInteractorObtainer().obtain(StatefulTextItemInteractorImpl::class.java, prefKey) {
            StatefulTextItemInteractorImpl(getPreferences(), prefKey)
        }
}
