package ru.pelraro.ui.fragments.tutorial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Runs [action] when the animation ends (also after a cancel). */
fun Animator.doOnEnd(action: () -> Unit) = addListener(object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = action()
})

/** Runs [action] when the animation is cancelled. */
fun Animator.doOnCancel(action: () -> Unit) = addListener(object : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) = action()
})
