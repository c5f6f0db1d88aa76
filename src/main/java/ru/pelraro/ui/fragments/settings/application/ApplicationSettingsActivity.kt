/*
 * Hosts the application settings fragment in a container layout and, when a result for
 * VALIDATE_PIN_BEFORE_ENTER_SETTINGS arrives with RESULT_OK, opens the protection settings screen.
 */
package ru.pelraro.ui.fragments.settings.application

import android.content.Intent
import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.settings.pin.ProtectionSettingsActivity

class ApplicationSettingsActivity : BaseMailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        replaceFragment(R.id.fragment_container, ApplicationSettingsFragment())
    }

    override fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled or failed check, leaves the user on this screen
        // and starts nothing.
        if (requestCode == RequestCode.VALIDATE_PIN_BEFORE_ENTER_SETTINGS && resultCode == RESULT_OK) {
            val intent = Intent(this, ProtectionSettingsActivity::class.java)
            startActivity(intent)
        }
    }
}
