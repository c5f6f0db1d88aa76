/*
 * Presets a system date picker to the start date taken from the arguments. A pick changes only the
 * year, month and day of a copy of start, keeping its time of day, and reports both dates to the
 * hosting activity.
 */
package ru.pelraro.uikit.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date

/**
 * Picks a date starting at "start" (epoch millis) and hands it to the activity, which is a
 * [DateTimePickerObserver], with the dialog's tag.
 */
class DateTimePickerDialog : DialogFragment() {

    interface DateTimePickerObserver {
        fun onDateTimePicked(startDate: Date, selectedDate: Date, tabName: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = Date(requireArguments().getLong(ARG_START))
        val calendar = Calendar.getInstance().apply { time = start }
        // Runs only when the user confirms a date. If the activity is not an observer the pick is
        // dropped, and a null tag is sent as the empty string.
        return DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            (activity as? DateTimePickerObserver)?.onDateTimePicked(start, calendar.time, tag ?: "")
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    companion object {
        private const val ARG_START = "start"

        /**
         * Stores start in the arguments so it survives recreation; requireArguments in
         * onCreateDialog throws for a dialog built without this.
         */
        fun newInstance(start: Long) = DateTimePickerDialog().apply {
            arguments = Bundle().apply { putLong(ARG_START, start) }
        }
    }
}
