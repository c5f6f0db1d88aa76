package ru.pelraro.logic.content

/**
 * Shows a visitor the access state of a screen part.
 */
interface AccessStateVisitorAcceptor {
    fun acceptVisitor(visitor: Visitor)

    interface Visitor {
        /**
         * `pending`: actions still waiting for access; `attached`: an accessor runs them now.
         */
        fun visit(owner: Class<*>, attached: Boolean, pending: Int)
    }
}
