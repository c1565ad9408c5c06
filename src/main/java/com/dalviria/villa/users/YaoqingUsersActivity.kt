/*
 * Shows the user's invite code, passed in through the intent extra "code". It offers actions to
 * show a code dialog, copy the code or a fixed share link, and open YaoqingActivity. onCreate
 * wires the four click targets, requests the invitee list and loads a bundled banner image with
 * Glide. The invitee reply is stored in apiResult and handed to handler as message 13, which
 * parses it on the handler's thread.
 */
package com.dalviria.villa.users

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.YaoqingActivity
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.componement.DialogForCode
import com.dalviria.villa.https.Api
import org.json.JSONObject

class YaoqingUsersActivity : AppCompatActivity(), View.OnClickListener {
    var apiResult: String = ""
    var yaoqingCode: String = ""

    val handler = Handler(Handler.Callback {
        when (it.what) {
            // invitee list loaded
            13 -> {
                // JSONObject throws if the stored reply is not a JSON object.
                val json = JSONObject(apiResult)
                val code = json.get("code")
                if (code == 0) {
                }
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yaoqing_users)

        ActivityCollector.addActivity(this)

        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "邀请用户")
        CommonMethods.setIcons(this, mutableListOf<TextView>(
            findViewById(R.id.icon_erweima),
            findViewById(R.id.yaoqing_detail)
            ))
        findViewById<TextView>(R.id.icon_erweima).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.yaoqing_code).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.yaoqing_link).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.yaoqing_link_to).setOnClickListener(this)

        getInviteeList()

        // If the extra is absent, getStringExtra gives null and toString() turns it into the text
        // "null", which is then shown and copied.
        yaoqingCode = intent.getStringExtra("code").toString()

        findViewById<TextView>(R.id.yaoqing_code_text).text = yaoqingCode

        setImageView()
    }

    private fun setImageView() {
        val userBanner = findViewById<ImageView>(R.id.user_banner)
        Glide
            .with(this)
            .load(R.drawable.icon_fenxiang)
            .into(userBanner)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.icon_erweima -> {
                // The dialog is a view already in this layout, and showView is called on that
                // instance.
                findViewById<DialogForCode>(R.id.argument_dialog).showView()
            }
            R.id.yaoqing_code -> {
                CommonMethods.copyText(this, yaoqingCode)
            }
            R.id.yaoqing_link -> {
                // Copies the fixed share link, not the user's code.
                CommonMethods.copyText(this, "http://share.example/")
            }
            R.id.yaoqing_link_to -> {
                val intent = Intent(this, YaoqingActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun getInviteeList() {
        Api.getInviteeList(this, this) {
            apiResult = it.toString()

            handler.sendEmptyMessage(13)
        }
    }
}
