/*
 * Contract for drawing a user's avatar into an ImageView from email and full name.
 */
package ru.pelraro.calls

import android.widget.ImageView

interface AvatarLoader {

    fun loadAvatar(view: ImageView, email: String, fullName: String)
}
