package com.garteza.tv

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager

private val installedCert = byteArrayOf(1, 2, 3)

/** Robolectric's package manager lacks signer checks: the installed app is signed with installedCert. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class SignerCheckingPackageManager : ShadowApplicationPackageManager() {
    @Implementation
    protected fun hasSigningCertificate(packageName: String, certificate: ByteArray, type: Int): Boolean =
        packageName == "com.garteza.tv" && certificate.contentEquals(installedCert)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = [SignerCheckingPackageManager::class])
class TvUpdateTest {
    private val app: Context get() = ApplicationProvider.getApplicationContext()
    private val files = mutableMapOf<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val defaultManifestUrl = System.getProperty("garteza.manifestUrl")
    private lateinit var tv: ActivityController<MainActivity>

    @Before
    fun start() {
        System.setProperty("garteza.manifestUrl", "$base/version.json")
        tv = startTv()
    }

    @After
    fun stop() {
        tv.close()
        server.stop(0)
        System.setProperty("garteza.manifestUrl", defaultManifestUrl)
    }

    private fun offer(code: Int, apk: ByteArray, signer: ByteArray?) {
        files["/version.json"] = """{"mobile":{"versionCode":1,"versionName":"1.0.0","apkUrl":"$base/m.apk"},
            "tv":{"versionCode":$code,"versionName":"1.0.${code - 1}","apkUrl":"$base/tv.apk"}}""".toByteArray()
        files["/tv.apk"] = apk
        val info = PackageInfo().apply {
            packageName = "com.garteza.tv"
            signingInfo = Shadow.newInstanceOf(SigningInfo::class.java).also {
                shadowOf(it).setSignatures(arrayOf(Signature(signer ?: byteArrayOf(9))))
            }
        }
        shadowOf(app.packageManager).setPackageArchiveInfo(File(app.cacheDir, "updates/garteza-tv-update.apk").path, info)
    }

    private fun pressUpdate(until: (TvUpdateState) -> Boolean): TvUpdateState {
        tv.viewModel().checkForUpdateNow()
        return awaitUpdate(until)
    }

    private fun awaitUpdate(until: (TvUpdateState) -> Boolean): TvUpdateState {
        repeat(200) {
            idle(0)
            tv.viewModel().uiState.value.updateState.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        error("update state never reached: ${tv.viewModel().uiState.value.updateState}")
    }

    @Test
    fun sameVersionIsUpToDateAndAServerDownClearsTheStatus() {
        offer(1, ByteArray(10), installedCert)
        assertEquals("Versi v1.0.0 sudah terbaru", pressUpdate { it.statusMessage?.contains("terbaru") == true }.statusMessage)
        server.stop(0)
        assertEquals(false, pressUpdate { it.statusMessage == null }.updateAvailable)
    }

    @Test
    fun shortOrForeignApksAreRefused() {
        offer(2, ByteArray(1_000), installedCert)
        val short = pressUpdate { it.statusMessage?.startsWith("Gagal") == true }
        assertEquals("Gagal update: Berkas update rusak", short.statusMessage)
        offer(3, ByteArray(600_000), byteArrayOf(4, 5, 6))
        val foreign = pressUpdate { it.statusMessage?.contains("Tanda tangan") == true }
        assertEquals("Gagal update: Tanda tangan update tidak cocok", foreign.statusMessage)
        assertEquals(false, foreign.readyToInstall)
    }

    @Test
    fun matchingApkAsksForUnknownAppsThenReachesTheInstaller() {
        val shadowApp = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        offer(2, ByteArray(600_000), installedCert)
        val asked = pressUpdate { it.needsInstallPermission }
        assertTrue(asked.readyToInstall)
        assertEquals(100, asked.downloadProgress)
        tv.viewModel().checkForUpdateNow()
        idle(0)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowApp.nextStartedActivity.action)

        // Once allowed, the periodic check (first after 6 s) downloads again and opens the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        offer(3, ByteArray(600_000), installedCert)
        idle(6)
        awaitUpdate { !it.needsInstallPermission }
        val install = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.garteza.tv.fileprovider", install.data?.authority)
    }
}
