/*
 * Shows a confirmation screen after a withdrawal. It sets the title to "提现成功" and passes the
 * single success icon view to CommonMethods.setIcons, without loading any data.
 */
package com.dalviria.villa

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.CommonMethods

class WithdrawalSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_success)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "提现成功")
        val iconList = mutableListOf(findViewById<TextView>(R.id.success_icon))
        CommonMethods.setIcons(this, iconList)
    }
}
