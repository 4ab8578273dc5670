package com.auth.app16.cores.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot

/**
 * Circular reveal of a view from its centre. A view that is not yet attached or laid out gets a
 * scale and fade instead, since a reveal cannot run on it.
 */
class RippleAnimation {
    companion object {
        private const val DURATION = 400L
    }

    /**
     * Reveals the view as a growing circle, then calls onEnd.
     */
    fun spread(view: View, onEnd: () -> Unit) {
        view.visibility = View.VISIBLE
        if (!canReveal(view)) {
            view.alpha = 0f
            view.scaleX = 0.8f
            view.scaleY = 0.8f
            view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION)
                .withEndAction { onEnd() }
                .start()
            return
        }
        val animator = ViewAnimationUtils.createCircularReveal(
            view, view.width / 2, view.height / 2, 0f, maxRadius(view)
        )
        animator.duration = DURATION
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animator.start()
    }

    /**
     * Hides the view as a shrinking circle, leaves it INVISIBLE, then calls onEnd.
     */
    fun close(view: View, onEnd: () -> Unit) {
        if (!canReveal(view)) {
            view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(DURATION)
                .withEndAction {
                    view.visibility = View.INVISIBLE
                    view.alpha = 1f
                    view.scaleX = 1f
                    view.scaleY = 1f
                    onEnd()
                }
                .start()
            return
        }
        val animator = ViewAnimationUtils.createCircularReveal(
            view, view.width / 2, view.height / 2, maxRadius(view), 0f
        )
        animator.duration = DURATION
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Without this the view would show again in full once the clip ends.
                view.visibility = View.INVISIBLE
                onEnd()
            }
        })
        animator.start()
    }

    private fun canReveal(view: View) = view.isAttachedToWindow && view.width > 0 && view.height > 0

    /**
     * Half the diagonal, so the circle covers the corners.
     */
    private fun maxRadius(view: View) = hypot(view.width / 2.0, view.height / 2.0).toFloat()
}
