/*
 * Builds the dark theme settings row. build reads the value, label and description arrays and
 * creates a ListItemPresenter whose view callback keeps the current value and shows its label as
 * the summary. A click goes to the presenter and then opens a choice dialog. A choice is stored
 * through the presenter before applyTheme runs.
 */
package ru.pelraro.settings.darktheme

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import ru.pelraro.march.internal.navigation.Navigation
import ru.pelraro.settings.ListItemPresenter
import ru.pelraro.settings.MailAppItemsPresenterFactoryImpl
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.SettingsItems

/**
 * The dark theme row: shows the label of the stored choice (the theme in effect when none is stored); the
 * choice dialog lists each label with its description, stores the chosen value under [key] and then runs
 * [applyTheme].
 */
class DarkThemeListItemTile(
    private val inflater: LayoutInflater,
    private val presenterFactory: MailAppItemsPresenterFactoryImpl,
    private val dialogProvider: DialogProvider,
    private val applyTheme: Navigation,
    @StringRes private val title: Int,
    @ArrayRes private val values: Int,
    @ArrayRes private val labels: Int,
    @ArrayRes private val descriptions: Int,
    private val key: String,
    private val currentValue: String?
) {

    fun build(): View {
        val resources = inflater.context.resources
        val values = resources.getStringArray(values)
        val labels = resources.getTextArray(labels)
        val descriptions = resources.getTextArray(descriptions)
        val view = SettingsItems.row(inflater, resources.getString(title))
        // A null currentValue becomes an empty string, which is also the default value handed to
        // the interactor.
        var current = currentValue.orEmpty()
        val presenter = presenterFactory.createListItemPresenter(key, current, object : ListItemPresenter.View {
            override fun showValue(value: String) {
                current = value
                SettingsItems.setSummary(view, labels.getOrNull(values.indexOf(value)))
            }
        })
        // Each choice is the label, a line break and the description at the same index. A missing
        // description leaves "label\n", which trim reduces to the label alone.
        val choices = Array<CharSequence>(labels.size) { "${labels[it]}\n${descriptions.getOrElse(it) { "" }}".trim() }
        view.setOnClickListener {
            presenter.onItemClicked()
            // checked is -1 when current, for example the empty default, is not among values.
            dialogProvider.showChoiceDialog(DialogProvider.Key(key), title, choices, values.indexOf(current)) {
                presenter.onValueChosen(values[it])
                applyTheme.navigate()
            }
        }
        return view
    }
}
