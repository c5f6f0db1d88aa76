/*
 * Holds an accessor and a list of actions added while no accessor was set; setAccessor replays
 * that list in order. detach keeps the waiting actions, while destroy drops them too.
 */
package ru.pelraro.accessevent

import android.os.Bundle
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessStateVisitorAcceptor
import ru.pelraro.logic.content.AccessibilityAction
import ru.pelraro.logic.content.SimpleAccessor

class ExtendedAccessorComponentImpl(private val owner: Class<*>) : ExtendedAccessorComponent {

    private var accessor: SimpleAccessor? = null
    private val pending = ArrayList<Pair<AccessibilityAction, AccessCallBack?>>()

    fun setAccessor(accessor: SimpleAccessor) {
        this.accessor = accessor
        // The list is copied and cleared before the replay, so it is not changed while being
        // iterated if a replayed action leads back into this component.
        val waiting = ArrayList(pending)
        pending.clear()
        waiting.forEach { accessor.addAction(it.first, it.second) }
    }

    override fun addAction(action: AccessibilityAction, callBack: AccessCallBack?) {
        accessor?.addAction(action, callBack) ?: pending.add(action to callBack)
    }

    fun detach() {
        accessor = null
    }

    fun destroy() {
        accessor = null
        pending.clear()
    }

    fun saveState(outState: Bundle) {
        // Only the count of waiting actions is saved, not the actions themselves. The key includes
        // the owner's class name, so components of different owners in one Bundle don't overwrite
        // each other.
        outState.putInt(KEY_PENDING + owner.name, pending.size)
    }

    fun acceptVisitor(visitor: AccessStateVisitorAcceptor.Visitor) {
        visitor.visit(owner, accessor != null, pending.size)
    }

    private companion object {
        const val KEY_PENDING = "accessor_component_pending_"
    }
}
