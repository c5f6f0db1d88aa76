/*
 * Creates a CallsNavigator per activity, giving it that activity's support fragment manager, the
 * activity itself and the calls data repository.
 */
package ru.pelraro.calls.setup

import androidx.fragment.app.FragmentActivity
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.CallsNavigatorImpl
import ru.pelraro.march.internal.dependency.ActivityComponent

class NavigatorComponent(private val callsDataRepository: CallsDataRepository) : ActivityComponent<CallsNavigator>() {
    override fun create(host: FragmentActivity): CallsNavigator = CallsNavigatorImpl(
        host.supportFragmentManager,
        host,
        callsDataRepository
    )
}
