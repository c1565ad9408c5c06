/*
 * Starts view animations that pair a visibility change with a short effect: an endless pulse, a
 * scale-plus-fade, or a slide-plus-fade from one of four edges. Each public method first sets the
 * view to VISIBLE when type is "show" and to GONE for any other value, then builds an animation
 * and starts it on the view. The four edge helpers delegate to translatemove with a fixed
 * direction string. The combined animations share a 160 ms accelerating run and keep their end
 * state only when showing.
 */
package com.dalviria.villa.animation

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimationControl {

    /**
     * Pulses the view endlessly: it grows from 40% to full size around its centre over 2000 ms,
     * then shrinks back, so one full cycle takes 4000 ms. The type only decides visibility, and
     * the pulse is the same either way.
     */
    fun scaleInfine(view: View, type: String) {
        if (type == "show") {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }

        val scaleAnimation: ScaleAnimation = ScaleAnimation(
            0.4f,
            1.0f,
            0.4f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 2000
        scaleAnimation.repeatCount = Animation.INFINITE
        // REVERSE with INFINITE repeats runs the scale back down to 40% instead of jumping, which
        // gives a smooth back-and-forth.
        scaleAnimation.repeatMode = Animation.REVERSE
        view.startAnimation(scaleAnimation)
    }

    /**
     * For "show" the view grows from 40% to 100% of its size around its centre while opacity rises
     * from 0.6 to 1.0. Any other type runs the same pair backwards.
     */
    fun alphaScale(view: View, type: String) {
        if (type == "show") {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }

        val scale:ScaleAnimation = if (type == "show") {
            ScaleAnimation(
                0.4f,
                1.0f,
                0.4f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        } else {
            ScaleAnimation(
                1.0f,
                0.4f,
                1.0f,
                0.4f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        }

        val alpha: AlphaAnimation = if (type == "show") {
            AlphaAnimation(0.6f, 1.0f)
        } else {
            AlphaAnimation(1.0f, 0.6f)
        }

        // Passing true makes both children share the set's interpolator. The duration set on the
        // set is applied to each child, so the scale and the fade run in step over 160 ms.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scale)
        animationSet.addAnimation(alpha)
        animationSet.duration = 160

        // 动画结束时保持最后的动画的状态
        animationSet.fillAfter = type == "show"
        animationSet.interpolator = AccelerateInterpolator()
        view.startAnimation(animationSet)
    }

    fun translateFromBottom(view: View, type: String) {
        return translatemove(view, type, "fromBottom")
    }

    fun translateFromTop(view: View, type: String) {
        return translatemove(view, type, "fromTop")
    }

    fun translateFromLeft(view: View, type: String) {
        return translatemove(view, type, "fromLeft")
    }

    fun translateFromRight(view: View, type: String) {
        return translatemove(view, type, "fromRight")
    }

    /**
     * RELATIVE_TO_SELF values are fractions of the view's own size, so 1.0 means one full width or
     * height. Example: fromBottom with "show" on a 300 px tall view starts it 300 px below its
     * place and slides it up to 0. With any other type it slides from 0 down 300 px. An unknown
     * moveType falls to the else branch, which behaves exactly like fromBottom.
     */
    fun translatemove(view: View, type: String, moveType: String) {
        if (type == "show") {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }

        val translate: TranslateAnimation
        when (moveType) {
            "fromBottom" -> {
                translate = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 1.0f else 0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 0f else 1.0f
                )
            }
            "fromTop" -> {
                translate = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") -1.0f else 0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 0f else -1.0f
                )
            }
            "fromLeft" -> {
                // Here X moves instead of Y, and -1.0 starts the view one full width to the left.
                translate = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") -1.0f else 0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 0f else -1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                )
            }
            "fromRight" -> {
                translate = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 1.0f else 0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 0f else 1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                )
            }
            else -> {
                translate = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 1.0f else 0f,
                    Animation.RELATIVE_TO_SELF,
                    if (type == "show") 0f else 1.0f
                )
            }
        }

        val alpha: AlphaAnimation = if (type == "show") {
            AlphaAnimation(0.6f, 1.0f)
        } else {
            AlphaAnimation(1.0f, 0.6f)
        }

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translate)
        animationSet.addAnimation(alpha)
        animationSet.duration = 160

        // 动画结束时保持最后的动画的状态
        animationSet.fillAfter = type == "show"
        animationSet.interpolator = AccelerateInterpolator()
        view.startAnimation(animationSet)
    }

}
