package ru.pelraro.accessevent

import ru.pelraro.logic.content.AccessStateVisitorAcceptor
import ru.pelraro.logic.content.SimpleAccessor

/**
 * Whether the access processor of a screen has an accessor to run its events with.
 */
class AccessProcessorStateImpl {
    private var accessor: SimpleAccessor? = null

    fun attach(accessor: SimpleAccessor) {
        this.accessor = accessor
    }

    fun reset() {
        accessor = null
    }

    fun accept(visitor: AccessStateVisitorAcceptor.Visitor) {
        visitor.visit(AccessProcessorStateImpl::class.java, accessor != null, 0)
    }
}
