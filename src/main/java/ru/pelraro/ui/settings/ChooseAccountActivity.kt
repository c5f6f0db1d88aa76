/*
 * Builds its whole layout in code: an optional toolbar title and a header text from the starting
 * intent, above a plain list of account logins. A tap on a row returns that row's login and
 * finishes the activity. Leaving in any other way sets no result here.
 */
package ru.pelraro.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * Lets the user pick one of the signed-in accounts for an action; answers RESULT_OK with the
 * chosen login in "account_login".
 */
class ChooseAccountActivity : AppCompatActivity() {

    enum class Action { QR }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("toolbar_text")?.let { title = it }
        // The accounts list is handed to filterUnauthorized before the logins are read from that
        // list.
        val logins = CommonDataManager.from(this).accounts
            .also { MailboxProfile.filterUnauthorized(this, it) }
            .map { it.login }
        val header = TextView(this).apply { text = intent.getStringExtra("header_text") }
        val list = ListView(this).apply {
            adapter = ArrayAdapter(this@ChooseAccountActivity, android.R.layout.simple_list_item_1, logins)
            // The position indexes logins directly because the list has no header view; the header
            // TextView sits above the list, not inside it.
            setOnItemClickListener { _, _, position, _ -> choose(logins[position]) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(list)
        })
    }

    private fun choose(login: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("account_login", login))
        finish()
    }
}
