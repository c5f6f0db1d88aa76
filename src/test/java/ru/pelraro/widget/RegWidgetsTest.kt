/*
 * Checks three registration widgets on a bare activity. RegCheckEditText fails its check with no
 * checker or a rejected value and passes once the checker accepts; its invalid flag adds
 * state_invalid to the drawable state. RegView exposes its error text as hint and marks its label
 * invalid. RegErrorsView lists added errors in rows and hides the container once they are cleared.
 */
package ru.pelraro.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.Authenticator.R
import ru.pelraro.registration.ui.ValueChecker

@RunWith(RobolectricTestRunner::class)
class RegWidgetsTest {

    @Test
    fun fieldsCheckTheirValuesAndErrorsShowInRows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val name = RegCheckEditText(activity)
        // With no checker set, the value does not pass.
        assertFalse(name.checkValue())
        // The checker accepts three or more characters, so "ab" fails and "abc" passes.
        name.setValueChecker(ValueChecker { _, value -> value.length >= 3 })
        name.setText("ab")
        assertFalse(name.checkValue())
        name.setText("abc")
        assertTrue(name.checkValue())
        name.setInvalid(true)
        assertTrue(name.drawableState.contains(R.attr.state_invalid))

        val row = RegView(activity)
        row.setErrorText("Name")
        row.setInvalid(true)
        assertEquals("Name", row.hintText)
        assertTrue(row.findViewById<View>(R.id.label).drawableState.contains(R.attr.state_invalid))

        val errors = RegErrorsView(activity)
        errors.addError("taken")
        errors.addError("too short")
        errors.showErrors()
        val rows = errors.findViewById<LinearLayout>(R.id.errors_container)
        assertEquals(View.VISIBLE, rows.visibility)
        assertEquals(listOf("taken", "too short"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.error_text).text.toString()
        })
        // Only the last row's divider is gone, so dividers sit between rows, not after the last.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<View>(R.id.error_divider).visibility
        })
        errors.clearErrors()
        assertEquals(View.GONE, rows.visibility)
    }
}
