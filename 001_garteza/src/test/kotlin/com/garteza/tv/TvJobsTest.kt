package com.garteza.tv

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import com.garteza.shared.DisplayMode
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.TvThemeStyle
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNsdManager

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding, so unreadable photos are refused
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class TvJobsTest {
    private val app: Context get() = ApplicationProvider.getApplicationContext()
    private lateinit var tv: ActivityController<MainActivity>

    @Before
    fun start() {
        tv = startTv()
    }

    @After
    fun stop() = tv.close()

    private fun command(action: String, value: String? = null) =
        http("POST", "/api/command", """{"action":"$action"${value?.let { ",\"value\":\"$it\"" } ?: ""}}""")

    private fun state() = tv.viewModel().uiState.value

    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    @Test
    fun httpApiServesEveryEndpointAndRefusesBadInput() {
        val settings = http("GET", "/api/settings").text
        val renamed = settings.replace("EXAMPLE JUNIOR HIGH SCHOOL", "SMP UJI")
        // A change without the right PIN from the quick menu is refused and changes nothing.
        assertEquals(401, http("POST", "/api/settings", renamed.toByteArray(), pin = "").code)
        assertEquals(401, http("POST", "/api/settings", renamed.toByteArray(), pin = "0000000").code)
        assertEquals("EXAMPLE JUNIOR HIGH SCHOOL", state().settings.schoolName)
        assertEquals(200, http("POST", "/api/settings", renamed).code)
        assertTrue(http("GET", "/api/status").text.contains("\"schoolName\":\"SMP UJI\""))
        val badSettings = http("POST", "/api/settings", "{not json")
        assertEquals(400, badSettings.code)
        assertTrue(badSettings.text.contains("\"ok\":false"))
        assertEquals(400, http("POST", "/api/command", """{"action":"FLY"}""").code)
        assertEquals(200, command("SET_DISPLAY_MODE", "TEACHER_SPOTLIGHT").code)
        assertEquals(DisplayMode.TEACHER_SPOTLIGHT, state().settings.displayMode)

        assertTrue(http("POST", "/api/sync-time", """{"epochMillis":0}""").text.contains("\"ok\":false"))
        val hourAhead = System.currentTimeMillis() + 3_600_000
        assertTrue(http("POST", "/api/sync-time", """{"epochMillis":$hourAhead}""").text.contains("Jam TV disinkronkan"))
        idle(1)
        val shown = state().currentTimeText.substring(0, 2).toInt()
        val expected = java.time.LocalDateTime.now(java.time.ZoneOffset.ofHours(8)).hour
        assertEquals(expected, shown)
        assertEquals(400, http("POST", "/api/sync-time", "[]").code)

        assertTrue(http("POST", "/api/teacher-photo?id=", jpeg()).text.contains("ID guru kosong"))
        assertTrue(http("POST", "/api/teacher-photo?id=guru_02", ByteArray(100)).text.contains("File gambar tidak valid"))
        assertEquals(400, http("POST", "/api/teacher-photo?id=guru_02", ByteArray(400) { 7 }).code)
        val photo = jpeg()
        assertEquals(200, http("POST", "/api/teacher-photo?id=guru_02", photo).code)
        assertArrayEquals(photo, http("GET", "/api/teacher-photo?id=guru_02").bytes)
        fun shownPhotoWidth() = tv.viewModel().loadTeacherBitmap(state().settings.teachers.first { it.id == "guru_02" })?.width
        assertEquals(64, shownPhotoWidth())
        assertEquals(200, http("DELETE", "/api/teacher-photo?id=guru_02").code)
        assertEquals(240, shownPhotoWidth())
        val placeholder = app.assets.open("photos/guru_02_ratna_sari.jpg").use { it.readBytes() }
        assertArrayEquals(placeholder, http("GET", "/api/teacher-photo?id=guru_02").bytes)
        assertEquals(404, http("GET", "/api/teacher-photo?id=guru_17").code)
        assertEquals(404, http("GET", "/api/nothing").code)

        // A phone that drops its upload half-way leaves the API answering the next one.
        java.net.Socket("127.0.0.1", 8775).apply {
            setSoLinger(true, 0)
            getOutputStream().write("POST /api/settings HTTP/1.1\r\nContent-Length: 1000\r\n\r\n{".toByteArray())
        }.close()
        Thread.sleep(300)
        assertEquals(200, http("GET", "/api/status").code)
    }

    @Test
    fun commandsChangeWhatTheTvShows() {
        command("SET_CLASS_FILTER", "7B")
        assertEquals("7B", state().settings.selectedClassFilter)
        command("SET_CLASS_FILTER", "")
        assertNull(state().settings.selectedClassFilter)
        command("SET_DAY_OVERRIDE", "RABU")
        idle(1)
        assertEquals("RABU", state().evaluation.daySchedule.day.name)
        command("SET_DAY_OVERRIDE", "AUTO")
        assertNull(state().settings.selectedDayOverride)
        command("SET_THEME", "DAYLIGHT_MODERN")
        assertEquals(TvThemeStyle.DAYLIGHT_MODERN, state().settings.themeStyle)

        command("NEXT_TEACHER")
        assertEquals(1, state().activeTeacherIndex)
        command("PREV_TEACHER")
        command("PREV_TEACHER")
        assertEquals(state().settings.teachers.lastIndex, state().activeTeacherIndex)
        command("PIN_TEACHER", "guru_05")
        assertEquals("guru_05", state().activeTeacher.id)
        idle(30)
        assertEquals("guru_05", state().activeTeacher.id)
        command("PIN_TEACHER", "nobody")
        assertNull(state().settings.pinnedTeacherId)
        command("TOGGLE_AUTO_ROTATE", "false")
        assertFalse(state().settings.autoRotateTeachers)
        command("TOGGLE_AUTO_ROTATE")
        assertTrue(state().settings.autoRotateTeachers)
        assertEquals(200, command("REFRESH_VIEW").code)
    }

    @Test
    fun tickerRotatesTeachersWithinClampAndAnnouncementsEveryTenSeconds() {
        val quick = http("GET", "/api/settings").text.replace("\"teacherRotateSeconds\":12", "\"teacherRotateSeconds\":1")
        http("POST", "/api/settings", quick)
        command("NEXT_TEACHER") // restarts the countdown
        idle(4)
        assertEquals(1, state().activeTeacherIndex)
        idle(1)
        assertEquals(2, state().activeTeacherIndex)
        val announcement = state().announcementIndex
        idle(10)
        assertEquals(announcement + 1, state().announcementIndex)
        command("TOGGLE_AUTO_ROTATE", "false")
        val stopped = state().activeTeacherIndex
        idle(12)
        assertEquals(stopped, state().activeTeacherIndex)
    }

    @Test
    fun settingsClockOffsetAndPhotosSurviveRestartAndCorruptSettingsFallBack() {
        http("POST", "/api/settings", http("GET", "/api/settings").text.replace("EXAMPLE JUNIOR HIGH SCHOOL", "SMP TETAP"))
        http("POST", "/api/sync-time", """{"epochMillis":${System.currentTimeMillis() + 7_200_000}}""")
        val photo = jpeg()
        http("POST", "/api/teacher-photo?id=guru_03", photo)
        val pinBefore = tvPin
        tv.close()
        tv = startTv()
        idle(1)
        assertEquals("SMP TETAP", state().settings.schoolName)
        assertEquals(java.time.LocalDateTime.now(java.time.ZoneOffset.ofHours(9)).hour, state().currentTimeText.substring(0, 2).toInt())
        assertArrayEquals(photo, http("GET", "/api/teacher-photo?id=guru_03").bytes)
        assertEquals("the PIN a phone has stays valid", pinBefore, tvPin)

        tv.close()
        app.getSharedPreferences("garteza_tv_prefs", Context.MODE_PRIVATE).edit().putString("school_settings_json", "{broken").commit()
        tv = startTv()
        assertEquals("EXAMPLE JUNIOR HIGH SCHOOL", state().settings.schoolName)
    }

    @Test
    fun nsdAdvertisesUnderTheSchoolNameAndAgainAfterRename() {
        val nsd = shadowOf(app.getSystemService(Context.NSD_SERVICE) as NsdManager) as ShadowNsdManager
        fun service(name: String) = NsdServiceInfo().apply {
            serviceName = ProtocolConstants.NSD_SERVICE_NAME_PREFIX + name
            serviceType = ProtocolConstants.NSD_SERVICE_TYPE
            port = 8775
        }
        val first = nsd.getRegistrationListener(service("EXAMPLE JUNIOR HIGH SCHOOL"))
        assertNotNull(first)
        http("POST", "/api/settings", http("GET", "/api/settings").text.replace("EXAMPLE JUNIOR HIGH SCHOOL", "SMP BARU"))
        assertNull(nsd.getRegisteredServiceInfo(first))
        val renamed = nsd.getRegistrationListener(service("SMP BARU"))
        assertNotNull(renamed)
        tv.close()
        assertNull(nsd.getRegisteredServiceInfo(renamed))
        tv = startTv()
    }

    @Test
    fun bootBringsTheTvUpOnlyWhenAutoStartIsOn() {
        val shadowApp = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        assertEquals(AutoStartKeepAliveService::class.java.name, shadowApp.nextStartedService?.component?.className)
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        AutoStartKeepAliveService.BootReceiver().onReceive(app, boot)
        assertEquals(MainActivity::class.java.name, shadowApp.nextStartedActivity?.component?.className)

        http("POST", "/api/settings", http("GET", "/api/settings").text.replace("\"autoStartOnBoot\":true", "\"autoStartOnBoot\":false"))
        assertEquals(AutoStartKeepAliveService::class.java.name, shadowApp.nextStoppedService?.component?.className)
        idle(1)
        AutoStartKeepAliveService.BootReceiver().onReceive(app, boot)
        assertNull(shadowApp.nextStartedActivity)
    }
}
