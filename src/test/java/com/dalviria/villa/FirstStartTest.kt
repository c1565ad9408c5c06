/*
 * Covers the first launch. With nothing stored, the splash page shows the agreement text, and
 * accepting it opens login and saves the flag. With the flag saved, tearing the splash page down
 * early must start no activity.
 */
package com.dalviria.villa

import com.dalviria.villa.common.Storage
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun leavingSplashStopsItsCountdown() {
        val app = App()
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        app.launch().stack.single().pause().stop().destroy()
        // Five seconds of looper time is enough for a pending countdown to fire if one were still
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(app.app).nextStartedActivity)
    }
}
