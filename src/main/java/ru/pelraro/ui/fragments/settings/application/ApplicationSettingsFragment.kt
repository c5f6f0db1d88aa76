/*
 * Inflates the settings container and has the settings screen fill it with rows from the
 * application settings creator, which receives this fragment and its dialog provider.
 */
package ru.pelraro.ui.fragments.settings.application

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.permissions.PermissionHost
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.DialogProviderImpl
import ru.pelraro.settings.screen.SettingsScreen

/**
 * The application settings list; its rows' dialogs answer through [onDialogResult], and the permissions its
 * switches ask for are requested through its [PermissionHost].
 */
class ApplicationSettingsFragment : Fragment(), DialogProvider.Listener {

    /**
     * Built along with the fragment, so the creator and onDialogResult share one provider for the
     * fragment's whole life.
     */
    private val dialogProvider = DialogProviderImpl(this)
    private lateinit var permissionHost: PermissionHost

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before onCreateView runs. A permission result arriving before that
        // would read an uninitialized lateinit.
        permissionHost = PermissionHost(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_container, container, false)
        SettingsScreen.show(InteractorObtainers.with(this), view.findViewById(R.id.container)!!,
            ApplicationSettingsCreator(this, dialogProvider))
        return view
    }

    /**
     * Mirrors the deprecation of this Fragment callback, and results still arrive through it.
     */
    @Deprecated("Answers to requestPermissions")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDialogResult(requestKey: DialogProvider.Key, data: Bundle) {
        dialogProvider.handleDialogResult(requestKey, data)
    }
}
