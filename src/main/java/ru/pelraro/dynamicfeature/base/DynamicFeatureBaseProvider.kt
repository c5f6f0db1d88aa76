/*
 * Installs one on-demand module through the split install manager and reaches its code by
 * instantiating an accessor class by name. The accessor is built at construction and rebuilt by
 * download, which the interactor calls once the install finishes.
 */
package ru.pelraro.dynamicfeature.base

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import ru.pelraro.util.log.Log

abstract class DynamicFeatureBaseProvider<T: DynamicFeatureAccessor>(
    applicationContext: Context
): DynamicFeatureProvider<T> {

    protected val context: Context = applicationContext

    private val splitInstallManager: SplitInstallManager = SplitInstallManagerFactory.create(context)

    var feature: T? = createAccessor()
        private set

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    private fun createAccessor(): T? {
        var featureAccessor: T? = null
        try {
            // Any Throwable, such as a missing class or no no-argument constructor, is logged and
            // becomes null rather than failing construction.
            featureAccessor = Class.forName(getAccessorClassName()).newInstance() as T
        } catch (t: Throwable) {
            log.e("Failed to instantiate class " + getAccessorClassName(), t)
        }
        return featureAccessor
    }

    /**
     * Called from the feature initializer during base construction, so an override must not read
     * the subclass's own fields, which are not set yet.
     */
    protected abstract fun getAccessorClassName(): String

    /**
     * False when the manager reports no module set.
     */
    override val isInstalled
        get() = splitInstallManager.installedModules?.contains(moduleName) ?: false

    override fun install(
        failureListener: OnFailureListener,
        successListener: OnSuccessListener<Int>
    ) {
        // One request for this provider's module only; on success the listener receives the
        // session id.
        val request  = SplitInstallRequest.newBuilder().addModule(moduleName).build()

        splitInstallManager
            .startInstall(request)
            .addOnFailureListener(failureListener)
            .addOnSuccessListener(successListener)
    }

    override fun download() {
        feature = createAccessor()
    }

    override fun onInstalled() {
    }

    override fun updateComponents() {
    }

    companion object {
        private val log = Log.getLog(DynamicFeatureBaseProvider::class.java)
    }
}
