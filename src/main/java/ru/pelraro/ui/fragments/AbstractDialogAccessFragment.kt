/*
 * Base dialog fragment that ties a dialog to the access machinery of the hosting BaseMailActivity.
 * On attach it hands the activity's accessor to the accessor component and the processor state,
 * looks up the activity as result receiver, and builds the interactor and presenter factories.
 * Detach and destroy undo these steps in two stages. Saved state goes through the access lifecycle
 * and the accessor component, and activity results reach the handleRequestResult hook as a
 * RequestCode.
 */
package ru.pelraro.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import ru.pelraro.accessevent.AccessProcessorStateImpl
import ru.pelraro.accessevent.AccessorComponentProvider
import ru.pelraro.accessevent.ExtendedAccessorComponentImpl
import ru.pelraro.accessevent.LifecycleImpl
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.logic.content.AccessStateVisitorAcceptor
import ru.pelraro.logic.content.AccessibilityErrorDelegate
import ru.pelraro.logic.content.AccessibilityErrorDelegateProvider
import ru.pelraro.logic.content.SimpleAccessor
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.presenter.PresenterFactory
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.dialogs.ResultReceiverDialog
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragmentCore
import ru.pelraro.utils.CastUtils

open class AbstractDialogAccessFragment : AppCompatDialogFragment(), AccessorComponentProvider, AccessStateVisitorAcceptor, AccessibilityErrorDelegateProvider {

    /**
     * Built for the AbstractAccessFragmentCore class in init, so it exists before any lifecycle
     * callback; it only receives an accessor in onAttach.
     */
    final override val accessorComponent : ExtendedAccessorComponentImpl
    private var resultReceiver: ResultReceiverDialog.DialogResultReceiver? = null
    private val accessLifecycle: LifecycleImpl = LifecycleImpl()
    /**
     * Tracks the access processing state; it is attached to the activity accessor on attach and
     * reset on detach.
     */
    private val processorState: AccessProcessorStateImpl

    // not initialized, because will be initialized until `onAttach` invoke
    protected lateinit var presenterFactory: PresenterFactory

    init {
        accessorComponent = ExtendedAccessorComponentImpl(AbstractAccessFragmentCore::class.java)
        processorState = AccessProcessorStateImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accessLifecycle.onCreate(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        accessorComponent.setAccessor(findAccessor(activity))
        processorState.attach(findAccessor(activity))
        resultReceiver = findResultReceiver(activity)
        // Interactors are obtained through InteractorObtainers bound to this fragment and receive
        // the activity's InteractorAccessor, so their access runs go through that activity.
        val interactorFactory = InteractorFactoryCreator.createInteractorFactory(requireActivity(), InteractorObtainers.with(this), findInteractorAccessor(activity))
        presenterFactory = PresenterFactoryCreator.createPresenterFactory(requireActivity(), interactorFactory)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (resultReceiver == null) {
            val activity = activity
            resultReceiver = findResultReceiver(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Converts the raw integer code to a RequestCode before handing the result to subclasses.
        val fixedRequestCode = RequestCode.from(requestCode)
        handleRequestResult(fixedRequestCode, resultCode, data)
    }

    private fun findResultReceiver(activity: Activity?): ResultReceiverDialog.DialogResultReceiver {
        // The host activity must also implement DialogResultReceiver; otherwise this cast throws
        // ClassCastException.
        return obtainActivity(activity) as ResultReceiverDialog.DialogResultReceiver
    }

    private fun findAccessor(activity: Activity): SimpleAccessor {
        return obtainActivity(activity).accessor
    }

    private fun findInteractorAccessor(activity: Activity): InteractorAccessor {
        return obtainActivity(activity).interactorAccessor
    }

    private fun obtainActivity(activity: Activity?): BaseMailActivity {
        // A null activity throws NullPointerException at the !! operator.
        return CastUtils.checkedCastTo(activity!!, BaseMailActivity::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        resultReceiver = null
        // Undoes the attach steps; the component is only detached here and is destroyed later in
        // onDestroy.
        processorState.reset()
        accessorComponent.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        accessLifecycle.onDestroy()
        accessorComponent.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The access lifecycle reads this bundle back in onCreate.
        accessLifecycle.onSaveInstanceState(outState)
        accessorComponent.saveState(outState)
    }

    override fun acceptVisitor(visitor: AccessStateVisitorAcceptor.Visitor) {
        // The visitor sees the processor state first, then the accessor component.
        processorState.accept(visitor)
        accessorComponent.acceptVisitor(visitor)
    }

    override fun getErrorDelegate(): AccessibilityErrorDelegate? {
        val activity = activity
        // Returns null when the fragment is detached or hosted by an activity that is not a
        // BaseMailActivity, where obtainActivity would fail instead.
        return if (activity is BaseMailActivity) {
            activity.accessibilityErrorDelegate
        } else null
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    open fun handleRequestResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {

    }
}
