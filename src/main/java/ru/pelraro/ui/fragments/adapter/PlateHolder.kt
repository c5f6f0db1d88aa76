/*
 * Views a plate binder fills; the close button and title may be absent.
 */
package ru.pelraro.ui.fragments.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

internal interface PlateHolder {
    val closeButton: View?
    val enableButton: Button
    val cancelButton: Button
    val image: ImageView
    val text: TextView
    val title: TextView?
}
