/*
 * Builds the mail app's settings rows over the preference-backed interactors of
 * ItemsInteractorFactoryImpl. Switch rows go through SettingsItems.CheckboxItem, optionally with a
 * factory that swaps in an interactor carrying a state callback. Dialog rows pair a
 * ListItemPresenter with a DialogProvider: the value the presenter observes drives the summary and
 * the checked position, and a choice from the dialog goes back through the presenter to storage.
 */
package ru.pelraro.settings

import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.ItemsInteractorFactoryImpl
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.items.checkbox.CheckboxInteractor

/** The mail app's preference rows: switches and list choices stored in the default preferences. */
object MailAppSettingsItems {

    /** A switch row; [onStateChanged] gets each new state ("true"/"false") after the toggle. */
    @JvmStatic
    fun createSwitchItem(
        fragment: Fragment,
        key: String,
        @StringRes title: Int,
        @StringRes summary: Int?,
        defaultValue: Boolean,
        onStateChanged: ((String) -> Unit)? = null
    ): View {
        // Without a callback the plain checkbox interactor is used; with one,
        // CheckboxWithAnalyticsInteractor is obtained under its own class and the key, so it never
        // shares an entry with the plain one.
        val factory = object : ItemsInteractorFactoryImpl(fragment) {
            override fun createCheckboxItemInteractor(prefKey: String, defaultValue: Boolean): CheckboxInteractor =
                if (onStateChanged == null) super.createCheckboxItemInteractor(prefKey, defaultValue)
                else getInteractorObtainer().obtain(CheckboxWithAnalyticsInteractor::class.java, prefKey) {
                    CheckboxWithAnalyticsInteractor(getPreferences(), prefKey, defaultValue, onStateChanged)
                }
        }
        val view = SettingsItems.CheckboxItem(fragment, key, factory, title, defaultValue)
        // A null summary resource leaves the summary as the inflated row has it.
        summary?.let { SettingsItems.setSummary(view, fragment.getString(it)) }
        return view
    }

    @JvmStatic
    fun CheckboxPreference(owner: Fragment, key: String, @StringRes title: Int, default: Boolean): View =
        SettingsItems.CheckboxItem(owner, key, ItemsInteractorFactoryImpl(owner), title, default)

    /** A row showing the label of the stored value; a click offers the labels and stores the chosen value. */
    @JvmStatic
    fun DialogPreference(
        dialogProvider: DialogProvider,
        owner: Fragment,
        @StringRes title: Int,
        @ArrayRes optionsResId: Int,
        @ArrayRes namesResId: Int,
        key: String,
        defaultValue: String
    ): View {
        // Values and labels are matched by position: the label for a stored value is the one at
        // that value's index in values.
        val values = owner.resources.getStringArray(optionsResId)
        val labels = owner.resources.getTextArray(namesResId)
        val view = SettingsItems.row(owner.layoutInflater, owner.getString(title))
        // Holds the last value the presenter showed, so the dialog opens with that option checked.
        var current = defaultValue
        val presenter = MailAppItemsPresenterFactoryImpl(ItemsInteractorFactoryImpl(owner))
            .createListItemPresenter(key, defaultValue, object : ListItemPresenter.View {
                override fun showValue(value: String) {
                    current = value
                    // A stored value missing from values gives indexOf -1, getOrNull null, and
                    // setSummary then hides the summary.
                    SettingsItems.setSummary(view, labels.getOrNull(values.indexOf(value)))
                }
            })
        view.setOnClickListener {
            presenter.onItemClicked()
            // When current is not among values, checked is -1 and the dialog opens with no item
            // checked.
            dialogProvider.showChoiceDialog(DialogProvider.Key(key), title, labels, values.indexOf(current)) {
                // The position comes from labels, so values needs at least as many entries as
                // labels.
                presenter.onValueChosen(values[it])
            }
        }
        return view
    }
}
