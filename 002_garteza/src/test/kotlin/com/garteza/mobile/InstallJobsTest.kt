package com.garteza.mobile

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** ADB Wi-Fi install (against stubs/AdbDeviceStandIn.java), APK sharing on 8776, self-update from a local release server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class InstallJobsTest {
    init {
        System.setProperty("garteza.manifestUrl", "http://127.0.0.1:9/version.json")
        forgetEarlierTests()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun tab(title: String) = rule.onNodeWithTag("tab_$title").performClick()

    private fun freePort() = ServerSocket(0).use { it.localPort }

    private fun feedMdns(type: String, port: Int) {
        val nsd = shadowOf(rule.activity.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply { serviceName = "adb-standin"; serviceType = type }
        nsd.getDiscoveryListeners(type)!!.single().onServiceFound(found)
        val resolved = NsdServiceInfo().apply {
            serviceName = found.serviceName; serviceType = type; host = InetAddress.getByName("127.0.0.1"); this.port = port
        }
        nsd.getResolveListeners(found)!!.single().onServiceResolved(resolved)
    }

    /** A picked APK (a zip) offered through the app's FileProvider, as a document picker would. */
    private fun pickApk(): File {
        val apk = File(rule.activity.cacheDir, "updates/tv-baru.apk").apply { parentFile!!.mkdirs() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(Random(7).nextBytes(300_000))
        }
        tab("APK")
        rule.tap("Pilih APK")
        val activity = shadowOf(rule.activity)
        val uri = FileProvider.getUriForFile(rule.activity, "com.garteza.mobile.fileprovider", apk)
        // the provider answers name and size; its file descriptors need a JDK module opening that the build lacks
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(uri) { apk.inputStream() }
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitText("APK: tv-baru.apk (${apk.length()} byte)")
        return apk
    }

    /** The TV's package that the build bundles (the default the install and the share use), as the screen shows it. */
    private fun bundledApk(): ByteArray {
        val bytes = rule.activity.assets.open("garteza-tv.apk").use { it.readBytes() }
        assertTrue(ZipInputStream(bytes.inputStream()).use { zip -> generateSequence { zip.nextEntry }.any { it.name == "AndroidManifest.xml" } })
        tab("APK")
        rule.waitText("APK: bawaan (${bytes.size} byte)")
        return bytes
    }

    @Test
    fun adbHintsPairingAndInstallOfBundledApk() {
        val (adbPort, pairingPort) = freePort() to freePort()
        val device = ProcessBuilder("java", "../stubs/AdbDeviceStandIn.java", "$adbPort", "$pairingPort").redirectErrorStream(true).start()
        try {
            val out = device.inputStream.bufferedReader()
            val code = generateSequence { out.readLine() }.firstNotNullOf { Regex("pairing code (\\d{6})").find(it) }.groupValues[1]
            feedMdns("_adb-tls-connect._tcp", adbPort)
            feedMdns("_adb-tls-pairing._tcp", pairingPort)
            tab("APK")
            rule.waitText("ADB terdeteksi: 127.0.0.1:$adbPort")
            rule.waitText("Pairing terdeteksi: 127.0.0.1:$pairingPort")
            rule.waitText("IP TV: 127.0.0.1 (ubah di tab TV)")
            assertEquals(listOf("$adbPort", "$pairingPort"), listOf("adbPort", "pairingPort").map {
                rule.onNodeWithTag(it).fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            })
            rule.type("pairingCode", if (code == "111111") "222222" else "111111")
            rule.tap("Pair")
            rule.waitText("Pairing ditolak oleh TV.")
            rule.type("pairingCode", code)
            rule.tap("Pair")
            rule.waitText("Pairing berhasil! Silakan tekan Pasang GartezaTV ke TV.")
            val apk = bundledApk()
            rule.tap("Pasang GartezaTV ke TV")
            rule.waitText("Terpasang: Success")
            rule.waitText("GartezaTV berhasil dipasang di TV!")
            rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f))).assertExists()
            val log = generateSequence { out.readLine() }.first { "install of" in it }
            assertEquals("adb: install of ${apk.size} bytes (declared ${apk.size}) -> Success", log)
        } finally {
            device.destroy()
        }
    }

    @Test
    fun sharedApkIsServedOn8776WithQrUntilStopped() {
        val bundled = bundledApk()
        rule.tap("Mulai Server APK")
        val url = rule.onNodeWithTag("serverUrl").fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        assertTrue(url, url.endsWith(":8776/garteza-tv.apk"))
        val local = URL("http://127.0.0.1:8776" + URI(url).path)
        val connect = { local.openConnection().apply { connectTimeout = 5_000; readTimeout = 10_000 }.getInputStream() }
        rule.waitUntil(10_000) { runCatching { connect().close() }.isSuccess } // a download dropped at once
        assertArrayEquals(bundled, connect().use { it.readBytes() })
        assertArrayEquals(pickApk().readBytes(), connect().use { it.readBytes() }) // a picked APK goes before the bundled one
        rule.onNodeWithContentDescription("QR").assertExists()
        val qr = ViewModelProvider(rule.activity)[MobileViewModel::class.java].uiState.value.qrBitmap!!
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertEquals(url, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)
        rule.tap("Hentikan Server APK")
        rule.waitUntil(10_000) { runCatching { connect().close() }.exceptionOrNull() is ConnectException }
    }

    /** A release server on this machine: version.json names [versionName] and an APK of [apkSize] bytes, sent in two halves. */
    private fun releaseServer(versionCode: Int, versionName: String, apkSize: Int, apkGets: AtomicInteger): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        val manifest = """{"mobile":{"versionCode":$versionCode,"versionName":"$versionName","apkUrl":"$base/remote.apk"},""" +
            """"tv":{"versionCode":1,"versionName":"1.0.0","apkUrl":"$base/tv.apk"}}"""
        server.createContext("/version.json") { ex ->
            ex.sendResponseHeaders(200, manifest.length.toLong())
            ex.responseBody.use { it.write(manifest.toByteArray()) }
        }
        server.createContext("/remote.apk") { ex ->
            apkGets.incrementAndGet()
            val apk = Random(1).nextBytes(apkSize)
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.use { it.write(apk, 0, apk.size / 2); it.flush(); Thread.sleep(1_000); it.write(apk, apk.size / 2, apk.size - apk.size / 2) }
        }
        server.start()
        System.setProperty("garteza.manifestUrl", "$base/version.json")
        return server
    }

    @Test
    fun newerPhoneReleaseIsDownloadedWithProgressAndHandedToInstaller() {
        val gets = AtomicInteger()
        val server = releaseServer(2, "1.1.0", 600_000, gets)
        try {
            tab("APK")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the check the app makes on opening
            val notifications = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))
            rule.waitUntil(10_000) { notifications.getNotification(2199)?.extras?.getInt(Notification.EXTRA_PROGRESS) in 1..99 }
            rule.waitText("Aktifkan izin 'Install unknown apps' untuk menyelesaikan update.")
            val app = shadowOf(RuntimeEnvironment.getApplication())
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.nextStartedActivity.action)
            assertEquals("Pembaruan GartezaTV Siap", notifications.getNotification(2199).extras.getString(Notification.EXTRA_TITLE))
            shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
            rule.tap("Pasang Pembaruan")
            val install = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
            assertEquals("content://com.garteza.mobile.fileprovider/updates/garteza-remote-update.apk", install.data.toString())
            assertEquals(1, gets.get())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun shortEqualAndUnreachableReleasesAreReported() {
        val gets = AtomicInteger()
        var server = releaseServer(2, "1.1.0", 1_000, gets)
        tab("APK")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the check the app makes on opening
        rule.waitText("Gagal mengunduh update: File APK update tidak lengkap")
        val idle = { repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); Thread.sleep(1_000) } }
        idle()
        val fetches = gets.get()
        idle()
        assertEquals("the failed download is not fetched again and again", fetches, gets.get())
        server.stop(0)
        server = releaseServer(1, "1.0.0", 1_000, gets)
        rule.tap("Cek Pembaruan")
        rule.waitText("Aplikasi HP sudah versi terbaru (v1.0.0)")
        server.stop(0)
        rule.tap("Cek Pembaruan")
        rule.waitText("Gagal cek update:", substring = true)
    }
}
