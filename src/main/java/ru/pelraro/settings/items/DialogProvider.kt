package ru.pelraro.settings.items

import android.os.Bundle
import androidx.annotation.StringRes
import java.io.Serializable

/**
 * Shows the dialogs of settings rows. A dialog's answer goes to its screen's [Listener], which hands it back
 * here; the row that asked gets the chosen position.
 */
interface DialogProvider {

    fun showChoiceDialog(key: Key, @StringRes title: Int, labels: Array<CharSequence>, checked: Int, onChosen: (Int) -> Unit)

    data class Key(val name: String) : Serializable

    interface Listener {

        fun onDialogResult(requestKey: Key, data: Bundle)
    }
}
