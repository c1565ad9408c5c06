/*
 * Two-segment toggle built from switch_button's left and right views. A tap on either side calls
 * changeState, which stores 0 or 1, repaints both sides, then calls the listener. This happens
 * even when the already selected side is tapped again. changeState is private and is reached only
 * from the two click listeners.
 */
package com.dalviria.villa.componement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalviria.villa.R

/**
 * @instructions 左右两段切换按钮，0：左，1：右
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val leftView: TextView
    private val rightView: TextView
    private var state: Int = 0 // 当前选中，默认左边
    private var listener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.switch_button, this)
        leftView = findViewById(R.id.switch_left)
        rightView = findViewById(R.id.switch_right)
        leftView.setOnClickListener { changeState(0) }
        rightView.setOnClickListener { changeState(1) }
        // state is already 0 here, so the left side is painted as selected before any tap.
        renderState()
    }

    fun setLeftText(text: String) {
        leftView.text = text
    }

    fun setRightText(text: String) {
        rightView.text = text
    }

    /**
     * @instructions 点击切换时回调当前选中（0：左，1：右）
     */
    fun switchChangeListen(listener: (Int) -> Unit) {
        this.listener = listener
    }

    private fun changeState(value: Int) {
        state = value
        renderState()
        listener?.invoke(state)
    }

    // 选中的一边用按钮色填充
    private fun renderState() {
        // With state 1, the left side gets a white background and button-colored text, and the
        // right side gets the reverse.
        val buttonColor = ContextCompat.getColor(context, R.color.buttonColor)
        val whiteColor = ContextCompat.getColor(context, R.color.whiteColor)
        leftView.setBackgroundColor(if (state == 0) buttonColor else whiteColor)
        leftView.setTextColor(if (state == 0) whiteColor else buttonColor)
        rightView.setBackgroundColor(if (state == 1) buttonColor else whiteColor)
        rightView.setTextColor(if (state == 1) whiteColor else buttonColor)
    }
}
