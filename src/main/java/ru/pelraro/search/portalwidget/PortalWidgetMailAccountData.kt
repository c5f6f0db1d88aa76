/*
 * One mail account as the portal widget shows it; name and avatar may be null.
 */
package ru.pelraro.search.portalwidget

data class PortalWidgetMailAccountData(
    val login: String,
    val name: String?,
    val avatar: String?,
    val position: Int,
    val notifications: Boolean
)
