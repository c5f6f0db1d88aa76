/*
 * Inflates an error panel into a container, with a reload button that calls the presenter. show
 * fills in the title and message and puts the panel in place of the web view; hide swaps them
 * back. attach must run before show or hide.
 */
package ru.pelraro.ui.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.my.mail.R

/**
 * Stands in place of the page when it failed: the title, the message and a reload button.
 */
class ErrorView(private val activity: Activity, private val presenter: CalendarPresenter, private val webView: WebView) {

    private lateinit var view: View

    fun attach(container: ViewGroup) {
        view = activity.layoutInflater.inflate(R.layout.calendar_error_view, container, false)
        container.addView(view)
        view.findViewById<View>(R.id.calendar_error_reload).setOnClickListener { presenter.reload() }
    }

    fun show(title: String, message: String) {
        view.findViewById<TextView>(R.id.calendar_error_title).text = title
        view.findViewById<TextView>(R.id.calendar_error_message).text = message
        view.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the web view's space in the layout.
        webView.visibility = View.INVISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }
}
