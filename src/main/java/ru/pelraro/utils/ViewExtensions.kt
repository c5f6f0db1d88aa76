package ru.pelraro.utils

import android.animation.ArgbEvaluator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Maps [fraction] from the range [startFraction, endFraction] onto [from, to]: [from] at or below the start,
 * [to] at or above the end, linear in between.
 */
fun interpolate(from: Float, to: Float, startFraction: Float, endFraction: Float, fraction: Float): Float {
    val progress = ((fraction - startFraction) / (endFraction - startFraction)).coerceIn(0f, 1f)
    return from + (to - from) * progress
}

/** Like [interpolate], between two ARGB colours. */
fun interpolateColor(from: Int, to: Int, startFraction: Float, endFraction: Float, fraction: Float): Int =
    ArgbEvaluator().evaluate(interpolate(0f, 1f, startFraction, endFraction, fraction), from, to) as Int

/** The view's bounds on the screen. */
fun getViewRect(view: View): Rect {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}

fun <A, B, R> ifBothNotNull(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null

/** The system window sides whose insets a view takes as padding. */
enum class Insets { TOP, BOTTOM }

/** Adds the system window insets of [sides] to the view's padding, and asks for them once it is attached. */
fun View.applyInsets(vararg sides: Insets) =
    applyInsetsPadding(top = Insets.TOP in sides, bottom = Insets.BOTTOM in sides)

fun View.applyInsetsPadding(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) {
    val initial = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    setOnApplyWindowInsetsListener { view, insets ->
        view.setPadding(
            initial.left + if (left) insets.systemWindowInsetLeft else 0,
            initial.top + if (top) insets.systemWindowInsetTop else 0,
            initial.right + if (right) insets.systemWindowInsetRight else 0,
            initial.bottom + if (bottom) insets.systemWindowInsetBottom else 0)
        insets
    }
    requestApplyInsetsWhenAttached()
}

fun View.applyInsetsAsMargin(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    val initial = Rect(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
    setOnApplyWindowInsetsListener { view, insets ->
        (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            initial.left + if (left) insets.systemWindowInsetLeft else 0,
            initial.top + if (top) insets.systemWindowInsetTop else 0,
            initial.right + if (right) insets.systemWindowInsetRight else 0,
            initial.bottom + if (bottom) insets.systemWindowInsetBottom else 0)
        view.requestLayout()
        insets
    }
    requestApplyInsetsWhenAttached()
}

fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
