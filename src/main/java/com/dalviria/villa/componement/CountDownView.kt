/*
 * Draws a circular countdown: a full background ring, a foreground arc that shrinks as time
 * passes, and the remaining seconds as a label in the centre. Styled attributes are read once in
 * the constructor. onLayout then computes the ring bounds that onDraw depends on, so the view must
 * be laid out before it is drawn. startCountDown runs a linear animator whose updates become a 0
 * to 360 degree progress value and trigger a redraw. When the animator ends, the optional listener
 * is notified and the view becomes clickable again.
 */
package com.dalviria.villa.componement

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.dalviria.villa.R
import com.dalviria.villa.common.CommonMethods

class CountDownView : View {
    private val mRingColor: Int
    private val mRingWidth: Float
    private val mRingProgessTextSize: Int
    private val mProgessTextColor: Int
    /**
     * Countdown length in seconds. startCountDown multiplies it by 1000 for the animator, and
     * onDraw uses it to compute the label.
     */
    private var mCountdownTime: Int
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    /**
     * Elapsed part of the countdown in degrees, from 0 to 360. The animator's update listener
     * writes it and onDraw reads it.
     */
    private var mCurrentProgress: Float = 0.toFloat()
    private val mPaint: Paint
    private val mPaintBg: Paint
    /**
     * Set in onLayout. onDraw dereferences it with !!, so drawing relies on a prior layout pass.
     */
    private var mRectF: RectF? = null
    private var mListener: OnCountDownFinishListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView)
        this.mRingColor = array.getColor(R.styleable.CountDownView_ring_color,
                context.resources.getColor(R.color.orangeColor))
        // Read as a plain float, not a dimension, so the value is used directly as pixels for the
        // stroke width and for the inset.
        this.mRingWidth = array.getFloat(R.styleable.CountDownView_ring_width, 14F)
        this.mRingProgessTextSize = array.getDimensionPixelSize(R.styleable.CountDownView_progess_text_size,
                CommonMethods.dp2px(context, 14))
        this.mProgessTextColor = array.getColor(R.styleable.CountDownView_progess_text_color,
                context.resources.getColor(R.color.orangeColor))
        // Defaults to 30 seconds when the attribute is absent.
        this.mCountdownTime = array.getInteger(R.styleable.CountDownView_countdown_time, 30)
        array.recycle()

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.isAntiAlias = true

        mPaintBg = Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.isAntiAlias = true
        // Clears the will-not-draw flag so that onDraw is invoked.
        setWillNotDraw(false);
    }

    /**
     * A running animator keeps the duration it was created with. The label picks up the new value
     * on the next draw.
     */
    fun setCountdownTime(time: Int) {
        this.mCountdownTime = time
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = measuredWidth
        mHeight = measuredHeight

        // Inset by half the stroke width so the ring is not clipped
        mRectF = RectF(0F + mRingWidth / 2, 0F + mRingWidth / 2, (mWidth - mRingWidth / 2), (mHeight - mRingWidth / 2))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaintBg.setColor(ContextCompat.getColor(context, R.color.lightBackground))
        mPaintBg.style = Paint.Style.STROKE
        mPaintBg.strokeWidth = mRingWidth

        // Full 360-degree track drawn behind the progress arc.
        canvas.drawArc(mRectF!!, 0F, 360F, false, mPaintBg)

        mPaint.setColor(mRingColor)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mRingWidth
        // Starts at the top (-90) with a negative sweep, so the arc runs counterclockwise. At
        // progress 0 the sweep is -360 (a full ring), at 90 it is -270, and at 360 it is 0, so the
        // arc shrinks to nothing as time runs out.
        canvas.drawArc(mRectF!!, -90F, mCurrentProgress - 360, false, mPaint)

        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        // Remaining seconds, truncated toward zero. With a 30-second countdown and progress 180,
        // 30 - 180/360*30 = 15 gives "15s". At progress 190 the result is 14.17, shown as "14s".
        val text = (mCountdownTime - mCurrentProgress / 360f * mCountdownTime).toInt().toString() + "s"
        textPaint.textSize = mRingProgessTextSize.toFloat()
        textPaint.color = mProgessTextColor

        // Baseline that centers the text vertically inside the ring
        val fontMetrics = textPaint.fontMetricsInt
        // Takes the rect's vertical midpoint and subtracts the midpoint of the font's top
        // (negative) and bottom. This puts the glyphs' vertical centre on the ring's centre.
        val baseline = (mRectF!!.bottom + mRectF!!.top - fontMetrics.bottom - fontMetrics.top) / 2
        canvas.drawText(text, mRectF!!.centerX(), baseline.toFloat(), textPaint)
    }

    /**
     * Animates from 0 to 100 linearly over countdownTime milliseconds and plays once. The update
     * listener rescales this range to degrees.
     */
    private fun createAnimator(countdownTime: Long): ValueAnimator {
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 100f)
        valueAnimator.duration = countdownTime
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.repeatCount = 0
        return valueAnimator
    }

    public fun startCountDown() {
        this.setClickable(false);
        // Converts seconds to milliseconds. The view stays unclickable until the animation ends.
        val animator: ValueAnimator = createAnimator(this.mCountdownTime * 1000L)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val progress = valueAnimator.animatedValue.toString().toFloat()
                // Maps 0..100 onto 0..360, so 25 becomes 90 degrees. invalidate then schedules
                // onDraw with the new value.
                mCurrentProgress = 360 * (progress / 100f)
                invalidate()
            }
        })
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            // Fires once the animator reaches 100. The listener is optional, and clickability is
            // restored after it runs.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                if (mListener != null) {
                    mListener!!.countDownFinished()
                }
                this@CountDownView.setClickable(true);
            }
        })
    }

    /**
     * Replaces any previous listener. Passing null removes it.
     */
    fun setAddCountDownListener(listener: OnCountDownFinishListener?) {
        mListener = listener
    }

    interface OnCountDownFinishListener {
        fun countDownFinished()
    }
}
