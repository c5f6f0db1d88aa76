/*
 * Lambda-friendly callback for when an ad has finished loading.
 */
package ru.pelraro.ui.fragments.adapter

fun interface OnAdLoadCompleteListener {
    fun onAdLoadComplete()
}
