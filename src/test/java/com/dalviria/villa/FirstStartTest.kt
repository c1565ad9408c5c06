package com.dalviria.villa

import com.dalviria.villa.common.Storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    @Test
    fun firstStartShowsAgreementThenLogin() {
        val app = App().launch()
        assertTrue(app.top is SplashActivity)
        app.run(1200)
        assertTrue(app.screen(), app.texts().any { it.contains("《用户协议》") })
        app.tap("同意")
        assertTrue(app.screen(), app.top is LoginActivity)
        assertEquals("argumentAgree", Storage.getData(app.app, "argumentAgree"))
    }
}
