package com.garteza.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasText
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TvStatusPayload
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.time.Duration
import kotlinx.serialization.json.Json
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Throwaway driver: taps the phone's screen against the real GartezaTV on 127.0.0.1:8775. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class StartPhonejobsDriver {
    init { System.setProperty("garteza.manifestUrl", "http://127.0.0.1:9/version.json"); forgetEarlierTests() }
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val json = Json { ignoreUnknownKeys = true }
    private fun get(path: String) = URL("http://127.0.0.1:8775$path").readText()
    private fun post(path: String, body: String) = (URL("http://127.0.0.1:8775$path").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; outputStream.use { it.write(body.toByteArray()) }; "$responseCode " + inputStream.bufferedReader().readText()
    }
    private fun status() = json.decodeFromString<TvStatusPayload>(get("/api/status"))
    private fun settings() = json.decodeFromString<SchoolSettings>(get("/api/settings"))
    private fun say(s: String) = println("RUN $s")
    private fun brief() = status().run { "TV status: mode=$displayMode day=$activeDay overridden=$isDayOverridden class=$selectedClassFilter theme=$themeStyle teacher=$activeTeacherName(#$activeTeacherIndex) autoRotate=$autoRotateTeachers time=$currentTimeText" }
    private fun banner(prefix: String) {
        rule.waitText(prefix, substring = true)
        say("banner: " + rule.onAllNodes(hasText(prefix, substring = true)).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() })
    }
    private fun tab(t: String) = rule.onNodeWithTag("tab_$t").performClick()
    private fun poll() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); Thread.sleep(800); rule.waitForIdle() }
    private fun screen(match: String) = say("screen: " + rule.onAllNodes(hasText(match, substring = true)).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() })
    private fun png(name: String) { Thread.sleep(6_000); File("/work/main/001_garteza/target/screenshots/tv.png").copyTo(File("/tmp/phonejobs-$name.png"), true); say("TV png /tmp/phonejobs-$name.png") }

    @Test fun wrongIp() {
        rule.tap("Hubungkan"); banner("Masukkan IP")
        rule.type("tvIp", "127.0.0.1"); rule.tap("Hubungkan"); banner("Gagal terhubung")
    }

    @Test fun connectCommandsEdits() {
        say("set TV clock 60 s behind: " + post("/api/sync-time", """{"epochMillis":${System.currentTimeMillis() - 60_000}}"""))
        say("drift before: ${System.currentTimeMillis() - status().tvEpochMillis} ms")
        rule.type("tvIp", "127.0.0.1"); rule.tap("Hubungkan"); banner("Terhubung ke")
        screen("•"); screen("Guru:")
        poll(); rule.waitUntil(10_000) { kotlin.math.abs(System.currentTimeMillis() - status().tvEpochMillis) < 5_000 }
        say("drift after one poll: ${System.currentTimeMillis() - status().tvEpochMillis} ms; sync banner shown: ${rule.onAllNodesWithText("Jam TV disinkronkan").fetchSemanticsNodes().size}")
        poll(); poll(); screen(":"); 
        tab("Kontrol")
        for (label in listOf("Spotlight Guru", "Rabu", "7A", "DAYLIGHT_MODERN", "Berikutnya", "Berikutnya", "Sebelumnya", "Pin")) {
            rule.tap(label); Thread.sleep(700); rule.waitForIdle(); say("tap $label -> ${brief()}; pinned=${settings().pinnedTeacherId}"); screen("Guru:")
        }
        rule.mainClock.advanceTimeBy(5_000); rule.onNodeWithTag("autoRotate").performScrollTo().performClick(); Thread.sleep(700); rule.waitForIdle(); say("switch auto-rotate -> ${brief()}")
        png("commands")
        rule.tap("Otomatis"); Thread.sleep(700); rule.tap("Semua"); Thread.sleep(700); rule.waitForIdle(); say("Otomatis + Semua -> ${brief()}")
        rule.tap("Segarkan TV"); Thread.sleep(700); rule.waitForIdle(); say("refresh -> ${brief()}")
        rule.tap("Sinkron Waktu"); banner("Jam TV")
        tab("Info")
        rule.type("Label Instalasi", " "); rule.type("Nama Lengkap Sekolah", "SMP UJI JALAN"); rule.type("Waktu Rotasi Iklan Pengumuman (Detik)", "300")
        rule.tap("Simpan Konfigurasi Lokal TV"); banner("Pengaturan")
        settings().run { say("TV settings: brand=$brandTitle school=$schoolName rotate=$teacherRotateSeconds") }
        rule.type("Waktu Rotasi Iklan Pengumuman (Detik)", ""); rule.tap("Simpan Konfigurasi Lokal TV"); Thread.sleep(1000); rule.waitForIdle()
        settings().run { say("TV settings after empty rotation: rotate=$teacherRotateSeconds") }
        rule.type("newScrollingText", "Ujian dimulai Senin (uji jalan)"); rule.tap("Tambah Teks"); banner("Teks berjalan")
        say("TV texts: ${settings().scrollingTexts.takeLast(2)}")
        rule.type("newAnnouncementTitle", "Rapat Guru (uji jalan)"); rule.tap("Tambah Pengumuman"); banner("Agenda")
        say("TV announcements: ${settings().announcements.takeLast(2)}")
        png("edits")
        rule.mainClock.advanceTimeBy(5_000); rule.onAllNodesWithContentDescription("Hapus berita").onLast().performScrollTo().performClick(); Thread.sleep(1000)
        rule.mainClock.advanceTimeBy(5_000); rule.onAllNodesWithContentDescription("Hapus pengumuman").onLast().performScrollTo().performClick(); Thread.sleep(1000); rule.waitForIdle()
        say("after deletes TV texts: ${settings().scrollingTexts.takeLast(1)} announcements: ${settings().announcements.takeLast(1).map { it.title }}")
        tab("Guru")
        rule.onAllNodesWithText("Edit")[0].performScrollTo().performClick()
        rule.type("Motto", "Belajar tanpa henti (uji jalan)"); rule.tap("Simpan Biodata"); banner("Biodata")
        say("TV teacher 0: ${settings().teachers[0].let { it.name + " / " + it.motto }}")
        val photo = File(rule.activity.cacheDir, "foto.jpg")
        photo.outputStream().use { Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val id = settings().teachers[0].id
        rule.mainClock.advanceTimeBy(5_000); rule.onAllNodesWithText("Upload Foto")[0].performScrollTo().performClick()
        val act = shadowOf(rule.activity)
        act.receiveResult(act.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        banner("Foto guru")
        val served = URL("http://127.0.0.1:8775/api/teacher-photo?id=$id").readBytes()
        val bmp = BitmapFactory.decodeByteArray(served, 0, served.size)
        say("picked ${photo.length()} bytes 1440x960; TV serves ${served.size} bytes ${bmp.width}x${bmp.height}; customPhotoUpdatedAt=${settings().teachers[0].customPhotoUpdatedAt}")
        tab("Kontrol"); rule.tap("Spotlight Guru"); Thread.sleep(500)
        say("pin teacher 0: " + post("/api/command", """{"action":"PIN_TEACHER","value":"$id"}""")); png("photo")
        tab("Guru"); rule.mainClock.advanceTimeBy(5_000); rule.onAllNodesWithText("Reset Foto")[0].performScrollTo().performClick(); banner("Foto guru")
        say("after reset: customPhotoUpdatedAt=${settings().teachers[0].customPhotoUpdatedAt}, GET photo -> ${(URL("http://127.0.0.1:8775/api/teacher-photo?id=$id").openConnection() as HttpURLConnection).responseCode}")
        tab("TV")
        say("waiting for the TV to stop")
        repeat(150) { if (rule.onAllNodesWithText("Terputus (status terakhir)").fetchSemanticsNodes().isNotEmpty()) return@repeat; poll() }
        screen("Terputus"); screen("•"); screen("GartezaTV Remote")
    }

    @Test fun discovery() {
        val nsd = shadowOf(rule.activity.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply { serviceName = "GartezaTV-run"; serviceType = "_perwiratv._tcp." }
        nsd.getDiscoveryListeners("_perwiratv._tcp.")!!.single().onServiceFound(found)
        nsd.getResolveListeners(found)!!.single().onServiceResolved(NsdServiceInfo().apply { serviceName = "GartezaTV-run"; serviceType = "_perwiratv._tcp."; host = InetAddress.getByName("127.0.0.1"); port = 8775 })
        Thread.sleep(3000); rule.waitForIdle(); screen("GartezaTV-run"); screen("GartezaTV Remote"); screen("Terhubung"); screen("Gagal")
        banner("Terhubung ke"); screen("GartezaTV-run"); screen("GartezaTV Remote")
    }

    @Test fun tvStops() {
        rule.type("tvIp", "127.0.0.1"); rule.tap("Hubungkan"); banner("Terhubung ke"); say("connected")
        for (i in 1..120) { if (rule.onAllNodesWithText("Terputus (status terakhir)").fetchSemanticsNodes().isNotEmpty()) break; poll() }
        screen("Terputus"); screen("•"); screen("GartezaTV Remote")
    }
}
