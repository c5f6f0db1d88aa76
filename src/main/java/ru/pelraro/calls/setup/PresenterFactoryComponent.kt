/*
 * Builds a PresenterFactory for each fragment. It pulls the application-level calls dependency and
 * the activity-level navigator through their components, then assembles interactors, clipboard
 * access and permission handling around them. The work proceeds from fragment to activity to
 * application.
 */
package ru.pelraro.calls.setup

import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.Fragment
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.interactor.InteractorFactoryImpl
import ru.pelraro.calls.permission.PermissionCallManager
import ru.pelraro.calls.presenter.PresenterFactory
import ru.pelraro.calls.presenter.PresenterFactoryImpl
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.march.internal.dependency.ActivityComponent
import ru.pelraro.march.internal.dependency.FragmentComponent
import ru.pelraro.march.internal.dependency.ModuleComponent

internal class PresenterFactoryComponent(
    private val callsComponent: ModuleComponent<CallsDependency>,
    private val navigatorComponent: ActivityComponent<CallsNavigator>
) : FragmentComponent<PresenterFactory>() {
    override fun create(host: Fragment): PresenterFactory {
        // requireActivity throws if the fragment is not attached to an activity, so create has to
        // run while the fragment is attached.
        val activity = host.requireActivity()
        val application = activity.application
        val callDependency = callsComponent.get(application)
        val interactorFactory = InteractorFactoryImpl(
            application,
            InteractorObtainers.with(host),
            callDependency
        )
        val navigator = navigatorComponent.get(activity)
        // The cast is needed because getSystemService returns a plain Object.
        val clipboardManager = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The permission manager comes from the interactor factory, so that factory has to be
        // built before this line.
        val permissionCallManager = PermissionCallManager(interactorFactory.createPermissionManager())
        return PresenterFactoryImpl(
            application,
            interactorFactory,
            navigator,
            clipboardManager,
            callDependency.logger,
            permissionCallManager,
            callDependency.analytics
        )
    }
}
