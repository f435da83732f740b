/*
 * Stand-in for the animator extension functions of com.tjbaobao.framework.utils (tjbaobao framework, served by no
 * registry): end callbacks on animators, clearing them, and a Rect covering a whole bitmap.
 */
package com.tjbaobao.framework.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewPropertyAnimator
import com.tjbaobao.framework.listener.TJAnimatorListener

/** Runs [onEnd] when this view animation ends; it replaces the animator's listener. */
fun ViewPropertyAnimator.animOnEnd(onEnd: () -> Unit): ViewPropertyAnimator = setListener(object : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) = onEnd()
})

fun ViewPropertyAnimator.cleanAnimListener(): ViewPropertyAnimator = setListener(null)

fun ValueAnimator.onEnd(onEnd: () -> Unit) = addListener(object : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) = onEnd()
})

fun Rect.set(bitmap: Bitmap) = set(0, 0, bitmap.width, bitmap.height)
