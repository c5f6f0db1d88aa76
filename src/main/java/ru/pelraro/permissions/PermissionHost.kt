package ru.pelraro.permissions

import android.widget.Toast
import androidx.fragment.app.Fragment
import ru.pelraro.march.interactor.InteractorObtainers

/**
 * The fragment's side of permission requests: asks the system for the permissions that the fragment's
 * PermissionInteractor requests, and hands the results (from the fragment's onRequestPermissionsResult) back.
 */
class PermissionHost(private val fragment: Fragment) : PermissionContract.View {

    private val presenter: PermissionContract.Presenter = PermissionPresenter(
        this,
        PermissionInteractorFactory(fragment.requireActivity().application, InteractorObtainers.with(fragment)).create()
    )

    override fun shouldShowRationale(permission: String): Boolean =
        fragment.shouldShowRequestPermissionRationale(permission)

    @Suppress("DEPRECATION")
    override fun requestPermissions(permissions: List<String>, requestCode: Int) =
        fragment.requestPermissions(permissions.toTypedArray(), requestCode)

    override fun showMessage(message: Int) =
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
}
