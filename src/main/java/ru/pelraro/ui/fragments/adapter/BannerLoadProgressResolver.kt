package ru.pelraro.ui.fragments.adapter

/**
 * A banner's holder that shows progress while its content loads.
 */
interface BannerLoadProgressResolver {
    fun showProgress()
    fun hideProgress()
}
