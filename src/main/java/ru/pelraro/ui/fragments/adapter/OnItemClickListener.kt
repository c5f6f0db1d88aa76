/*
 * Lambda-friendly callback that receives the tapped item, of type T.
 */
package ru.pelraro.ui.fragments.adapter

fun interface OnItemClickListener<T> {
    fun onItemClick(item: T)
}
