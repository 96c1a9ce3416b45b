package com.garteza.tv

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.garteza.shared.DisplayMode
import com.garteza.shared.SchoolScheduleData
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class TvStartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ -> forgetViewModelFactory(); base }.around(compose)

    private fun state() = ViewModelProvider(compose.activity)[GartezaViewModel::class.java].uiState.value

    private fun command(action: String, value: String) {
        tvPin = state().remotePin
        http("POST", "/api/command", """{"action":"$action","value":"$value"}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
    }

    private fun shown(text: String) = compose.onNodeWithText(text, substring = true).assertExists()
    private fun gone(text: String) = compose.onNodeWithText(text, substring = true).assertDoesNotExist()

    @Test
    fun startShowsDashboardAndServesLiveStatus() {
        shown("EXAMPLE JUNIOR HIGH SCHOOL")
        shown("JADWAL PELAJARAN")
        shown("BIODATA GURU & STAF")
        val status = awaitTvApi()
        assertEquals(200, status.code)
        assertTrue(status.text, status.text.contains("\"schoolName\":\"EXAMPLE JUNIOR HIGH SCHOOL\""))
    }

    @Test
    fun displayModesClassFilterAndDayPreviewRenderTheirOwnLayouts() {
        awaitTvApi()
        command("SET_DISPLAY_MODE", "SCHEDULE_FOCUS")
        shown("KODE GURU & MAPEL")
        gone("BIODATA GURU & STAF")
        command("SET_DISPLAY_MODE", "TEACHER_SPOTLIGHT")
        gone("JADWAL PELAJARAN")
        shown(SchoolScheduleData.defaultTeachers.first().name)
        command("SET_DISPLAY_MODE", "ANNOUNCEMENT_BOARD")
        SchoolScheduleData.defaultAnnouncements.forEach { shown(it.title) }
        command("SET_DISPLAY_MODE", "AUTO_DASHBOARD")
        gone("07.10 - 07.50")
        command("SET_CLASS_FILTER", "7A")
        shown("07.10 - 07.50")
        command("SET_DAY_OVERRIDE", "RABU")
        shown("Mode Pratinjau Jadwal Rabu")
    }

    @Test
    fun quickMenuOpensFromHeaderAndOkKeyClosesWithBackAndSendsCommands() {
        compose.onNodeWithText("Menu Pengendali Kiosk").performClick()
        shown("Menu Kontrol GartezaTV")
        shown(":8775 • PIN ${state().remotePin} untuk edit")
        shown("Periksa Pembaruan")
        compose.onNodeWithText("Tutup (BACK)").performClick()
        gone("Menu Kontrol GartezaTV")

        compose.runOnUiThread {
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        }
        compose.onNodeWithText("TV: Profil Guru").performClick()
        assertEquals(DisplayMode.TEACHER_SPOTLIGHT, state().settings.displayMode)
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        gone("Menu Kontrol GartezaTV")
    }
}
