/*
 * Shows single-choice dialogs and routes each choice back to the callback of the row that opened
 * it. showChoiceDialog stores the callback under the key and shows a ChoiceDialog in the
 * fragment's child manager. The dialog reports the picked position to its parent fragment as a
 * DialogProvider.Listener. That fragment must pass the result to handleDialogResult, which looks
 * the callback up by key.
 */
package ru.pelraro.settings.items

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment

/**
 * Shows single-choice dialogs as child dialogs of the fragment, which must be a [DialogProvider.Listener]
 * that passes results to [handleDialogResult].
 */
class DialogProviderImpl(private val fragment: Fragment) : DialogProvider {

    /**
     * Holds one callback per key; showing again with the same key replaces it. The map lives only
     * in this object, so a result reaching a fresh provider finds no handler and does nothing.
     */
    private val handlers = HashMap<DialogProvider.Key, (Int) -> Unit>()

    override fun showChoiceDialog(
        key: DialogProvider.Key, title: Int, labels: Array<CharSequence>, checked: Int, onChosen: (Int) -> Unit
    ) {
        handlers[key] = onChosen
        ChoiceDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_KEY, key)
                putInt(ARG_TITLE, title)
                putCharSequenceArray(ARG_LABELS, labels)
                // The checked position uses the same EXTRA_CHOSEN name as the result bundle.
                putInt(EXTRA_CHOSEN, checked)
            }
        }.show(fragment.childFragmentManager, key.name)
    }

    fun handleDialogResult(key: DialogProvider.Key, data: Bundle) {
        handlers[key]?.invoke(data.getInt(EXTRA_CHOSEN))
    }

    class ChoiceDialog : AppCompatDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            return AlertDialog.Builder(requireContext())
                .setTitle(args.getInt(ARG_TITLE))
                .setSingleChoiceItems(args.getCharSequenceArray(ARG_LABELS), args.getInt(EXTRA_CHOSEN)) { _, which ->
                    (parentFragment as DialogProvider.Listener).onDialogResult(
                        args.getSerializable(ARG_KEY) as DialogProvider.Key,
                        Bundle().apply { putInt(EXTRA_CHOSEN, which) })
                    // Dismisses on the first tap, so each shown dialog reports at most once.
                    dismiss()
                }
                .create()
        }
    }

    companion object {
        private const val ARG_KEY = "key"
        private const val ARG_TITLE = "title"
        private const val ARG_LABELS = "labels"
        const val EXTRA_CHOSEN = "chosen"
    }
}
