package ru.pelraro.ui.presentation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.plates.CustomPlateInfo
import ru.pelraro.logic.plates.InfoPlate
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.dialogs.RateTheAppDialog
import ru.pelraro.ui.fragments.settings.navigation.SharingPreferenceNavigator

/**
 * The mail list's info plates: those the configuration defines that the user hasn't answered yet, each mapped to its
 * view model by its type's mapper. A plate's agree button runs its action (rate the app, share it, add a mailbox; a
 * server-defined plate has none); any of its buttons answers it, and an answered plate doesn't show again.
 */
class InfoPlatesPresenter(private val activity: FragmentActivity, private val view: View) {

    interface View {
        /** [header]: the plates at the head of the list; [popup]: the one to show in a bottom sheet, or null. */
        fun showPlates(header: List<ShownPlate>, popup: ShownPlate?)
    }

    inner class ShownPlate(val plate: InfoPlate) : PlatePresenter {
        val viewModel: PlatePresenter.PlateViewModel = mapper(plate.type).map(plate, activity)

        override fun onAgreeClicked() {
            agree(plate.type)
            answer(plate)
        }

        override fun onCancelClicked() = answer(plate)

        override fun onCloseClicked() = answer(plate)
    }

    private val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private var shown: List<String>? = null

    /** Reads the plates again (the configuration may have come since) and tells the view when they changed. */
    fun refresh() {
        val answered = prefs.getStringSet(KEY_ANSWERED, emptySet())!!
        val plates = ConfigurationRepository.from(activity).configuration.infoPlates.filter { it.id !in answered }
        if (plates.map { it.id } == shown) {
            return
        }
        shown = plates.map { it.id }
        val (popups, header) = plates.map { ShownPlate(it) }
            .partition { it.plate.customPlateInfo.location == CustomPlateInfo.Location.MESSAGE_LIST_POPUP }
        view.showPlates(header, popups.firstOrNull())
    }

    private fun answer(plate: InfoPlate) {
        val answered = prefs.getStringSet(KEY_ANSWERED, emptySet())!! + plate.id
        prefs.edit().putStringSet(KEY_ANSWERED, answered).apply()
        refresh()
    }

    @Suppress("DEPRECATION")
    private fun agree(type: InfoPlate.Type) {
        when (type) {
            InfoPlate.Type.RATE_APP -> RateTheAppDialog.newInstance(false).show(activity.fragmentManager, "RateTheApp")
            InfoPlate.Type.SHARING -> SharingPreferenceNavigator(activity).shareToFacebook()
            InfoPlate.Type.ADD_GOOGLE_MAILBOX -> activity.startActivity(Intent(activity, MailRuLoginActivity::class.java))
            InfoPlate.Type.CUSTOM -> {
            }
        }
    }

    private fun mapper(type: InfoPlate.Type): ViewModelMapper = when (type) {
        InfoPlate.Type.RATE_APP -> ViewModelMapper.RateAppPlateMapper()
        InfoPlate.Type.SHARING -> ViewModelMapper.SharingWithoutCancelPlateMapper()
        InfoPlate.Type.ADD_GOOGLE_MAILBOX -> ViewModelMapper.AddGoogleMailboxMapper()
        InfoPlate.Type.CUSTOM -> ViewModelMapper.CustomPlateViewModelMapper()
    }

    private companion object {
        const val PREFS = "info_plates"
        const val KEY_ANSWERED = "answered"
    }
}
