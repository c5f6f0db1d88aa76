/*
 * Shows the start-call screen with the account's email, name and avatar, plus buttons to start or
 * schedule a call. onCreateView binds the views, wires their clicks and the toolbar back arrow to
 * a presenter, and then resolves that presenter from the calls scope. The presenter calls back
 * through the View methods to toggle progress, report errors, fill in account data, close the
 * screen and open or dismiss a bottom sheet of link-sharing options. Permission results are
 * forwarded to a PermissionHost created with the view.
 */
package ru.pelraro.calls.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.R
import ru.pelraro.calls.presenter.PresenterFactory
import ru.pelraro.calls.presenter.start.StartCallContract
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.march.internal.dependency.LocatorObtainer
import ru.pelraro.permissions.PermissionHost
import ru.pelraro.uikit.view.FontButton
import ru.pelraro.utils.applyInsetsPadding
import ru.pelraro.utils.requestApplyInsetsWhenAttached

class StartCallFragment : Fragment(), StartCallContract.View {

    private lateinit var presenter: StartCallContract.Presenter
    private var dialog: Dialog? = null

    private lateinit var permissionHost: PermissionHost

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created before anything else so onRequestPermissionsResult can forward to it once the
        // view exists.
        permissionHost = PermissionHost(this)

        val view: View = inflater.inflate(R.layout.d, container, false)
        emailView = view.findViewById(R.id.m)
        toolbar = view.findViewById(R.id.W)

        // Together with the next line, this pads the toolbar's top by the window inset once it is
        // attached.
        toolbar.requestApplyInsetsWhenAttached()
        toolbar.applyInsetsPadding(top = true)

        accountNameView = view.findViewById(R.id.a)
        avatarView = view.findViewById(R.id.e)
        progressBar = view.findViewById(R.id.K)
        startCallButton = view.findViewById(R.id.i)
        scheduleCallButton = view.findViewById(R.id.h)

        // The listeners read presenter only when clicked, so it may be assigned below, after they
        // are set.
        toolbar.setNavigationOnClickListener { presenter.onBack() }
        startCallButton.setOnClickListener { presenter.startCall() }
        scheduleCallButton.setOnClickListener { presenter.scheduleCall() }

        val application = requireActivity().application
        val callsScope = LocatorObtainer.obtain(application).getHolder(CallsScope::class.java)
        // The presenter is created last, with this fragment as its View, once every lateinit view
        // field has been set.
        presenter = callsScope.resolveFromFragment(this, PresenterFactory::class.java).createStartCallPresenter(this)

        return view
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift while
        // the spinner shows.
        startCallButton.visibility = View.INVISIBLE
        scheduleCallButton.visibility = View.INVISIBLE
    }

    /**
     * Restores the same state as hideProgress, then adds an error toast.
     */
    override fun showError() {
        progressBar.visibility = View.GONE
        startCallButton.visibility = View.VISIBLE
        scheduleCallButton.visibility = View.VISIBLE
        showToast(getResources().getString(R.string.k))
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
        startCallButton.visibility = View.VISIBLE
        scheduleCallButton.visibility = View.VISIBLE
    }

    override fun showAccount(email: String, fullName: String) {
        emailView.text = email
        accountNameView.text = fullName
    }

    /**
     * The AvatarLoader is resolved again on each call instead of being stored.
     */
    override fun showAvatar(email: String, fullName: String) {
        val application = requireActivity().application
        val callsScope = LocatorObtainer.obtain(application).getHolder(CallsScope::class.java)
        val avatarLoader = callsScope.resolveFromFragment(this, AvatarLoader::class.java)

        avatarLoader.loadAvatar(avatarView, email, fullName)
    }

    override fun closeScreen() {
        // This ends the activity and also removes its task from recents.
        getActivity()?.finishAndRemoveTask()
    }

    /**
     * Builds a new bottom sheet on every call. Copying the link also shows a confirmation toast,
     * while emailing the link leaves any closing to the presenter.
     */
    override fun showOptions() {

        val rootView = layoutInflater.inflate(R.layout.h, null)
        val toastText = activity?.getString(R.string.m).toString()
        rootView.findViewById<LinearLayout>(R.id.l).setOnClickListener {
            presenter.copyCallLink()
            showToast(toastText)
        }
        rootView.findViewById<LinearLayout>(R.id.c).setOnClickListener { presenter.sendLinkByEmail() }
        // Both this row and the button below only dismiss the sheet.
        rootView.findViewById<LinearLayout>(R.id.O).setOnClickListener { hideOptions() }
        rootView.findViewById<Button>(R.id.j).setOnClickListener { hideOptions() }

        val dialog = BottomSheetDialog(requireContext(), R.style.a)
        dialog.setContentView(rootView)
        // Only the latest sheet is kept, so hideOptions dismisses that one; an earlier sheet shown
        // again is no longer referenced.
        this.dialog = dialog
        this.dialog!!.show()

    }

    override fun hideOptions() {
        // Does nothing if no sheet has been shown yet.
        dialog?.dismiss()
    }

    fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The PermissionHost sees the result before the base Fragment handling.
        permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * These are set in onCreateView; using them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emailView: TextView
    private lateinit var accountNameView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var startCallButton: FontButton
    private lateinit var scheduleCallButton: FontButton
    private lateinit var toolbar: Toolbar

    companion object
}
