package com.dalviria.villa

import android.content.Intent
import com.dalviria.villa.common.Storage
import com.dalviria.villa.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
    }

    /** 已同意协议后从桌面启动，停在登录页 */
    private fun toLogin(): App {
        val app = App()
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        app.launch().until { app.top is LoginActivity }
        return app
    }

    @Test
    fun passwordLogin() {
        StandIn.addUser("13800000001", "abc123", 500)
        val app = App()
        app.open(Intent(app.app, LoginByPassword::class.java)) // 改密码后应用自己发的 Intent
        app.type("phone_value", "13800000001").type("form_pass", "abc123").tapId("success_submit")
        app.until { app.top is MainActivity }
        assertEquals(StandIn.users.first().token, Storage.getData(app.app, "authorization"))
    }
}
