/*
 * Screen shown before joining a call: it reads the room URL from its arguments, builds its views
 * and hands them to a presenter created through the calls scope. The presenter drives it back
 * through the EnterCallContract.View callbacks, filling in the account name, email and avatar and
 * reporting refused permissions. The two start buttons both call startCall, differing only in the
 * flag they pass. Permission results are forwarded to a PermissionHost bound to this fragment.
 */
package ru.pelraro.calls.ui

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.R
import ru.pelraro.calls.presenter.PresenterFactory
import ru.pelraro.calls.presenter.enter.EnterCallContract
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.march.internal.dependency.LocatorObtainer
import ru.pelraro.permissions.PermissionHost
import ru.pelraro.utils.applyInsetsPadding
import ru.pelraro.utils.requestApplyInsetsWhenAttached

class EnterCallFragment : Fragment(), EnterCallContract.View {
    private lateinit var presenter: EnterCallContract.Presenter
    private lateinit var accountFullNameView: TextView
    private lateinit var emailTextView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var roomUrl: String
    private lateinit var permissionHost: PermissionHost
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are expected to come from newInstance; if the fragment is created without
        // "room_url", the !! throws here during onCreate.
        roomUrl = arguments?.getString("room_url")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_enter_call, container, false)
        accountFullNameView = view.findViewById(R.id.fullname)
        toolbar = view.findViewById(R.id.toolbar)
        // Insets are requested once the toolbar is attached and applied as top padding, so the
        // toolbar sits below the status bar that CallsActivity makes transparent.
        toolbar.requestApplyInsetsWhenAttached()
        toolbar.applyInsetsPadding(top = true)
        emailTextView = view.findViewById(R.id.email)
        avatarView = view.findViewById(R.id.avatar)
        view.findViewById<LinearLayout>(R.id.start_call_button).setOnClickListener {
            presenter.startCall(true)
        }
        view.findViewById<TextView>(R.id.start_call_secondary_button).setOnClickListener {
            presenter.startCall(false)
        }
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.finish()
        }
        permissionHost = PermissionHost(this)
        // The presenter is created each time the view is created, so it always holds the current
        // view fields; view callbacks that arrive before this point would find lateinit fields
        // still unset.
        presenter = LocatorObtainer.obtain(requireActivity().application).getHolder(
            CallsScope::class.java
        ).resolveFromFragment(this, PresenterFactory::class.java).createEnterCallPresenter(
            this, roomUrl
        )
        return view
    }

    override fun showAccount(email: String, fullName: String) {
        accountFullNameView.text = fullName
        emailTextView.text = email
    }

    /**
     * The avatar loader is resolved on every call, not cached, and loads into avatarView using the
     * email and full name for the image.
     */
    override fun showAccountDetails(email: String, fullName: String) {
        val avatarLoader = LocatorObtainer.obtain(requireActivity().application).getHolder(
            CallsScope::class.java
        ).resolveFromFragment(this, AvatarLoader::class.java)
        avatarLoader.loadAvatar(avatarView, email, fullName)
    }

    /**
     * Only camera and microphone refusals show a toast; any other permission name is ignored
     * silently.
     */
    override fun showPermissionDenied(permission: String) {
        when (permission) {
            Manifest.permission.CAMERA -> {
                Toast.makeText(context, "Access to the camera was refused", Toast.LENGTH_SHORT).show()
            }

            Manifest.permission.RECORD_AUDIO -> {
                Toast.makeText(context, "Access to the microphone was refused", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // The result is passed to the PermissionHost before the default handling so that its
        // pending request can complete.
        permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        @JvmStatic
        fun newInstance(roomUrl: String) = EnterCallFragment().apply {
            arguments = bundleOf("room_url" to roomUrl)
        }
    }
}
