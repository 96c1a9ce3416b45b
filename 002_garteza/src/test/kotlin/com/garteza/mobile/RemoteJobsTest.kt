/*
 * Drives the phone remote's screen under Robolectric against a TvPeer and checks both sides: what
 * the screen shows, and what the peer received or now holds. Each test either starts the peer
 * itself or calls connect(), which types the IP and PIN and waits for the connected line. Because
 * the peer's port is fixed, stopPeer closes whatever peer was stored. Waits use the rule helpers
 * with a 10 s limit. poll() moves the main looper's clock forward, so scheduled status fetches run
 * without real waiting.
 */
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
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.DisplayMode
import com.garteza.shared.TvThemeStyle
import java.io.File
import java.net.InetAddress
import java.time.Duration
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The remote's jobs against the TV's side (TvPeer on 127.0.0.1:8775): connect, discovery, commands, editing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class RemoteJobsTest {
    /**
     * Runs before the rule property is initialised. It points the update check at a local port and
     * clears library statics left by earlier tests, all before this test's activity is created.
     */
    init {
        System.setProperty("garteza.manifestUrl", "http://127.0.0.1:9/version.json")
        forgetEarlierTests()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Set as soon as a peer exists, so stopPeer frees port 8775 even when a test fails midway.
     */
    private var peer: TvPeer? = null

    @After
    fun stopPeer() {
        peer?.close()
    }

    /**
     * Advances the main looper's clock by 2 s and runs whatever falls due, such as a scheduled
     * status poll.
     */
    private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun tab(title: String) = rule.onNodeWithTag("tab_$title").performClick()

    /**
     * A node that has the label text and also accepts text input, so a label finds its field
     * rather than a caption with the same words.
     */
    private fun field(label: String) = rule.onNode(hasText(label) and hasSetTextAction())

    private fun connect(): TvPeer {
        val tv = TvPeer().also { peer = it }
        rule.type("tvIp", "127.0.0.1")
        rule.type("tvPin", TvPeer.PIN)
        rule.tap("Hubungkan")
        rule.waitText("Terhubung")
        return tv
    }

    @Test
    fun connectByIpPollsStatusAndSyncsDriftingClock() {
        rule.type("tvIp", "127.0.0.1")
        rule.type("tvPin", TvPeer.PIN)
        rule.tap("Hubungkan") // nothing listens on 127.0.0.1:8775 yet
        rule.waitText("Gagal terhubung", substring = true)
        // The peer's clock runs 60 s behind the phone's, so the remote has a drift to correct.
        val tv = TvPeer(clockOffset = -60_000).also { peer = it }
        rule.tap("Hubungkan")
        rule.waitText("Terhubung ke EXAMPLE JUNIOR HIGH SCHOOL (127.0.0.1)")
        rule.waitText("SCHOOL TV • EXAMPLE JUNIOR HIGH SCHOOL")
        tv.settings = tv.settings.copy(schoolName = "SMP POLLING")
        poll()
        rule.waitText("SCHOOL TV • SMP POLLING")
        // No tap sends this sync; it must arrive on its own after connecting.
        rule.waitUntil(10_000) { tv.requests.any { it.startsWith("POST /api/sync-time") } }
        // After the sync, the peer's offset is the sent epochMillis minus its own now, so a value
        // near zero shows the phone sent its current time.
        assertTrue(abs(tv.clockOffset) < 2_000)
        // The sync's answer text must not appear on screen when the sync was not asked for by a
        // tap.
        assertEquals(0, rule.onAllNodesWithText("Jam TV disinkronkan").fetchSemanticsNodes().size)
        tv.close()
        poll()
        // Once the peer is closed, the next poll fails: the status line says disconnected, and the
        // last fetched school name stays on screen.
        rule.waitText("Terputus (status terakhir)")
        rule.onNodeWithText("SCHOOL TV • SMP POLLING").assertExists()
    }

    @Test
    fun singleDiscoveredTvIsListedAndConnected() {
        // The peer is listening before discovery is faked, so resolving can lead straight to a
        // connection.
        peer = TvPeer()
        val nsd = shadowOf(rule.activity.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply { serviceName = "GartezaTV-SMP"; serviceType = "_perwiratv._tcp." }
        // single() also checks that the app registered exactly one discovery listener for this
        // service type.
        nsd.getDiscoveryListeners("_perwiratv._tcp.")!!.single().onServiceFound(found)
        val resolved = NsdServiceInfo().apply {
            serviceName = found.serviceName; serviceType = found.serviceType; host = InetAddress.getByName("127.0.0.1"); port = 8775
        }
        // Resolves to the peer's address and port. With only one TV found, the app lists it and
        // connects without an IP being typed.
        nsd.getResolveListeners(found)!!.single().onServiceResolved(resolved)
        rule.waitText("GartezaTV-SMP (127.0.0.1:8775)")
        rule.waitText("Terhubung ke EXAMPLE JUNIOR HIGH SCHOOL (127.0.0.1)")
    }

    @Test
    fun controlCommandsReachTvAndStatusFollowsAtOnce() {
        val tv = connect()
        // Replacing the PIN after connecting makes the next command carry a wrong one, which the
        // peer refuses with 401 before changing anything.
        rule.type("tvPin", "000000")
        tab("Kontrol")
        rule.tap("Spotlight Guru")
        rule.waitText("Gagal kirim perintah: HTTP 401", substring = true)
        assertEquals(DisplayMode.AUTO_DASHBOARD, tv.settings.displayMode)
        tab("TV")
        rule.type("tvPin", TvPeer.PIN)
        tab("Kontrol")
        // no poll runs between taps: the chip follows from the status fetched right after the command
        listOf("Spotlight Guru", "Rabu", "Otomatis", "7A", "Semua", "DAYLIGHT_MODERN").forEach { label ->
            rule.tap(label)
            rule.waitUntil(10_000) { runCatching { rule.onNodeWithText(label).assertIsSelected() }.isSuccess }
        }
        assertEquals(DisplayMode.TEACHER_SPOTLIGHT, tv.settings.displayMode)
        assertEquals(TvThemeStyle.DAYLIGHT_MODERN, tv.settings.themeStyle)
        // The peer logs command bodies as JSON text, so the day override is found by its action
        // and value.
        assertTrue(tv.requests.any { "\"SET_DAY_OVERRIDE\",\"value\":\"${DayOfWeekId.RABU}\"" in it })
        val teachers = tv.settings.teachers
        rule.tap("Berikutnya")
        // Next, previous, next moves the peer's index 0→1→0→1, read back through the teacher name
        // in the status.
        rule.waitText("Guru: ${teachers[1].name}")
        rule.tap("Sebelumnya")
        rule.waitText("Guru: ${teachers[0].name}")
        rule.tap("Berikutnya")
        rule.waitText("Guru: ${teachers[1].name}")
        rule.tap("Pin")
        // Pin sends the shown teacher's id, which the peer stores as pinnedTeacherId.
        rule.waitUntil(10_000) { tv.settings.pinnedTeacherId == teachers[1].id }
        rule.tap(rule.onNodeWithTag("autoRotate"))
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithTag("autoRotate").assertIsOff() }.isSuccess }
        rule.tap("Segarkan TV")
        rule.waitUntil(10_000) { tv.requests.any { "REFRESH_VIEW" in it } }
        rule.tap("Sinkron Waktu")
        rule.waitText("Jam TV disinkronkan")
        tab("TV")
        // The TV tab summarises the latest status: the display mode, class filter and theme set
        // above.
        rule.waitText("Mode: Spotlight Guru • Kelas: Semua • Tema: DAYLIGHT_MODERN")
        rule.waitText("Rotasi otomatis: mati", substring = true)
    }

    @Test
    fun infoTextsAnnouncementsAndBiodataEditsReachTv() {
        val tv = connect()
        tab("Info")
        rule.type("Nama Lengkap Sekolah", "SMP UJI COBA")
        rule.type("Waktu Rotasi Iklan Pengumuman (Detik)", "30")
        rule.tap("Simpan Konfigurasi Lokal TV")
        rule.waitText("Pengaturan disimpan ke GartezaTV")
        // The peer replaces its settings with the posted object, so both edited fields arrive in
        // one POST.
        assertEquals("SMP UJI COBA" to 30, tv.settings.schoolName to tv.settings.teacherRotateSeconds)
        rule.type("newScrollingText", "Ujian dimulai Senin")
        rule.tap("Tambah Teks")
        // Adding a text posts updated settings; the peer's list must end with the new entry.
        rule.waitUntil(10_000) { tv.settings.scrollingTexts.lastOrNull() == "Ujian dimulai Senin" }
        rule.waitText("Ujian dimulai Senin")
        // onLast picks the delete button of the entry just added, since the peer's list ended with
        // it.
        rule.tap(rule.onAllNodesWithContentDescription("Hapus berita").onLast())
        rule.waitUntil(10_000) { "Ujian dimulai Senin" !in tv.settings.scrollingTexts }
        rule.type("newAnnouncementTitle", "Rapat Guru")
        rule.tap("Tambah Pengumuman")
        rule.waitUntil(10_000) { tv.settings.announcements.lastOrNull()?.title == "Rapat Guru" }
        rule.waitText("[INFO] Rapat Guru")
        rule.tap(rule.onAllNodesWithContentDescription("Hapus pengumuman").onLast())
        rule.waitUntil(10_000) { tv.settings.announcements.none { it.title == "Rapat Guru" } }
        tab("Guru")
        rule.tap(rule.onAllNodesWithText("Edit")[0])
        rule.type("Motto", "Belajar tanpa henti")
        rule.tap("Simpan Biodata")
        // The teacher's name is read from the peer's own settings to build the expected banner.
        rule.waitText("Biodata ${tv.settings.teachers[0].name} diperbarui di TV")
        assertEquals("Belajar tanpa henti", tv.settings.teachers[0].motto)
    }

    @Test
    fun pickedTeacherPhotoIsCompressedUploadedAndReset() {
        val tv = connect()
        val photo = File(rule.activity.cacheDir, "foto.jpg")
        // A 1440×960 solid blue JPEG serves as the picked image.
        photo.outputStream().use {
            Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        val id = tv.settings.teachers[0].id
        tab("Guru")
        rule.tap(rule.onAllNodesWithText("Upload Foto")[0])
        val activity = shadowOf(rule.activity)
        // Answers the activity's pending picker request with the file's URI, as a picker app
        // would.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        rule.waitText("Foto guru diperbarui", substring = true)
        // The peer keeps the raw uploaded bytes under the teacher id; decoding them gives the size
        // that was sent.
        val sent = tv.photos.getValue(id).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // 1440×960 arrives as 720×480: both sides are halved, which keeps the 3:2 shape.
        assertEquals(720 to 480, sent.width to sent.height)
        assertTrue(tv.settings.teachers[0].customPhotoUpdatedAt > 0)
        rule.tap(rule.onAllNodesWithText("Reset Foto")[0])
        rule.waitText("Foto guru dikembalikan ke bawaan")
        // Reset deletes the stored photo and sets the teacher's photo time back to 0.
        assertNull(tv.photos[id])
        assertEquals(0L, tv.settings.teachers[0].customPhotoUpdatedAt)
    }

    @Test
    fun infoSaveDefaultsClampAndOfflineEditsStayLocal() {
        tab("Info")
        // Typed rotation seconds map to saved ones: 300 becomes 120, 0 becomes 5, and an empty
        // entry becomes 12. Each pass also expects the blank label and the empty school name to
        // come back as their defaults.
        mapOf("300" to "120", "0" to "5", "" to "12").forEach { (typed, saved) ->
            rule.type("Label Instalasi", " ")
            rule.type("Nama Lengkap Sekolah", "")
            rule.type("Waktu Rotasi Iklan Pengumuman (Detik)", typed)
            rule.tap("Simpan Konfigurasi Lokal TV")
            rule.waitText("Perubahan disimpan lokal (TV belum terhubung)")
            field("Label Instalasi").assert(hasText("GARTEZA TV"))
            field("Nama Lengkap Sekolah").assert(hasText("SMP GARTEZA JAKARTA"))
            field("Waktu Rotasi Iklan Pengumuman (Detik)").assert(hasText(saved))
        }
    }
}
