/*
 * Requests the auth status of every account the common data manager holds through the request
 * arbiter. Once the result comes back on the main-thread scheduler, it adds one row to the
 * container for each returned login.
 */
package ru.pelraro.ui.fragments.settings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.logic.auth.AccountAuthStatusRequestCmd
import ru.pelraro.logic.auth.AccountAuthType
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.utils.Locator

/** The accounts' sign-in methods, as the mail API tells them: a row a login with its type. Its title comes from the manifest. */
class AuthTypePreferenceActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_container)
        // A null result adds no rows. The casts expect String logins and AccountAuthType values,
        // and any other entry throws ClassCastException.
        AccountAuthStatusRequestCmd(CommonDataManager.from(this).accounts, this)
            .execute(Locator.locate(this, RequestArbiter::class.java))
            .observeResult(Schedulers.mainThread()) { result -> (result as Map<*, *>?)?.forEach { (login, type) -> addRow(login as String, type as AccountAuthType) } }
    }

    private fun addRow(login: String, type: AccountAuthType) {
        // The row is inflated without attaching it, so it takes the container's layout params but
        // joins the container only through the addView call below.
        val row = layoutInflater.inflate(R.layout.settings_item, findViewById(R.id.container), false)
        row.findViewById<TextView>(R.id.settings_item_title).text = login
        row.findViewById<TextView>(R.id.settings_item_summary).apply {
            visibility = View.VISIBLE
            // The when has no else branch, so it covers every AccountAuthType value, and a new
            // value stops this from compiling.
            setText(when (type) {
                AccountAuthType.PASSWORD -> R.string.auth_type_password
                AccountAuthType.SMS -> R.string.auth_type_sms
                AccountAuthType.ACCOUNT_UNSUPPORTED -> R.string.auth_type_unsupported
            })
        }
        findViewById<ViewGroup>(R.id.container).addView(row)
    }
}
