/*
 * Provides a full-screen agreement dialog view that inflates argument_dialog into itself on
 * construction, turns the two bracketed titles in its text into red clickable links, and wires its
 * two buttons. Tapping a link opens a document screen through TextClick. The ok button stores the
 * agreement flag and starts either LoginActivity or MainActivity, while the close button ends the
 * process. showView makes the view visible and slides the dialog box down into place with
 * slideAnimation, and hideView runs the same animation in reverse before hiding the view after the
 * same 200 ms.
 */
package com.dalviria.villa.componement

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalviria.villa.LoginActivity
import com.dalviria.villa.MainActivity
import com.dalviria.villa.PolicyActivity
import com.dalviria.villa.PrivacyActivity
import com.dalviria.villa.R
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage

import kotlin.system.exitProcess

class DialogForArgument: RelativeLayout {
    var view: View? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadView()
    }

    /**
     * The text in argument_text must contain both bracketed titles: indexOf returns -1 for a
     * missing one, and setSpan then throws. Each span covers index to index + 6, which is the
     * length of a title including its brackets. For example, a title found at 10 gets spans from
     * 10 up to 16.
     */
    private fun loadView() {
        view = LayoutInflater.from(context).inflate(R.layout.argument_dialog, this)

        val text: TextView? = view?.findViewById(R.id.argument_text)

        val ssb = SpannableStringBuilder(text?.text)

        val index1 = text?.text?.indexOf("《用户协议》")
        val index2 = text?.text?.indexOf("《隐私政策》")

        ssb.setSpan(
            ForegroundColorSpan(Color.RED),
            index1!!,
            index1 + 6,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ssb.setSpan(
            ForegroundColorSpan(Color.RED),
            index2!!,
            index2 + 6,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Type "1" makes TextClick open PrivacyActivity, and any other type opens PolicyActivity.
        ssb.setSpan(TextClick("1"), index1, index1 + 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(TextClick("2"), index2, index2 + 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what lets taps on the ClickableSpans reach TextClick.onClick.
        text!!.movementMethod = LinkMovementMethod.getInstance()
        text.text = ssb

        view?.findViewById<Button>(R.id.ok_dialog)?.setOnClickListener {
            // The flag is saved before navigation. The target screen depends only on whether
            // Config.authorization is empty.
            Storage.saveData(context!!, "argumentAgree", "argumentAgree")
            val intent: Intent = if(Config.authorization.isEmpty()){
                Intent(context, LoginActivity::class.java)
            }else Intent(context, MainActivity::class.java)
            context?.startActivity(intent)
        }

        view?.findViewById<Button>(R.id.close_dialog)?.setOnClickListener {
            // Ends the whole process with status 0 instead of just hiding the view.
            exitProcess(0)
        }
    }

    fun showView() {
        view?.visibility = View.VISIBLE

        slideAnimation(-2f,0f)
    }

    private fun hideView() {
        slideAnimation(0f,-2f)
        // The delay matches the 200 ms animation, so the view is hidden only after the slide ends.
        // Looper.myLooper() must be non-null, so this must run on a thread that has a looper.
        Handler(Looper.myLooper()!!).postDelayed({
            view?.visibility = View.GONE
        },200)
    }

    /**
     * Y offsets are multiples of the box's own height: -2 places it two heights above its layout
     * position, and 0 places it at that position. fillAfter keeps the box at the end offset once
     * the animation stops.
     */
    private fun slideAnimation(start:Float,end:Float){
        val moveAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            start,
            Animation.RELATIVE_TO_SELF,
            end
        )
        moveAnimation.duration = 200
        moveAnimation.fillAfter = true

        view?.findViewById<LinearLayout>(R.id.argument_dialog_box)?.startAnimation(moveAnimation)
    }

    inner class TextClick(private val mType:String):ClickableSpan(){
        override fun onClick(widget: View) {
            if(mType == "1"){
                val intent = Intent(context, PrivacyActivity::class.java)
                intent.putExtra("argumenttype", mType)
                context?.startActivity(intent)
            }else{
                val intent = Intent(context, PolicyActivity::class.java)
                intent.putExtra("argumenttype", mType)
                context?.startActivity(intent)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            // Link text is drawn without an underline, in buttonColor.
            ds.color = context?.let { ContextCompat.getColor(it, R.color.buttonColor)}!!
        }

    }
}
