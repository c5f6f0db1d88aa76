/*
 * Contract for a backdrop sheet owner that exposes the sheet state as an integer, saves it in
 * instance state, and follows a fragment's view lifecycle.
 */
package ru.pelraro.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface BackDropDelegate {

    val backdropState: Int

    fun onSaveInstanceState(outState: Bundle)

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        recyclerView: RecyclerView
    )

    fun onViewCreated(view: View, savedInstanceState: Bundle?)

    fun setUseStatusBar(useStatusBar: Boolean)
}
