/*
 * Keeps the TV app's update status in one StateFlow and moves it through four steps: check,
 * download, verify and install. checkAndAutoUpdate reads the installed version, fetches a JSON
 * manifest, compares the manifest's tv release with the installed build and, when asked, calls
 * downloadAndInstall. That method streams the APK to a temporary file in the cache and renames it
 * to a fixed name. It then checks the file's package name and signing certificates against the
 * installed app and opens the system installer through triggerInstallIfPermitted on the main
 * thread. An AtomicBoolean stops downloads from overlapping, and each step publishes its progress
 * or error by copying the current state.
 */
package com.garteza.tv

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.garteza.shared.AppReleaseInfo
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.VersionComparator
import com.garteza.shared.VersionManifest
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/** Checks for and downloads APK updates for the TV app. */
class TvUpdateManager(private val context: Context) {
    /**
     * ignoreUnknownKeys lets the manifest carry fields that VersionManifest does not declare
     * without failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The directory is computed on every access, so it is created again if the cache was cleared
     * between calls.
     */
    private val updateDir: File
        get() = File(context.cacheDir, "updates").apply { if (!exists()) mkdirs() }

    /**
     * The file name is fixed, so each finished download replaces the last one, and
     * triggerInstallIfPermitted reads from this same path.
     */
    private val targetApkFile: File
        get() = File(updateDir, "garteza-tv-update.apk")

    /**
     * The initial state holds only the installed version, and readInstalledVersion runs once for
     * each field.
     */
    private val _state = MutableStateFlow(
        TvUpdateState(
            versionName = readInstalledVersion(context).first,
            versionCode = readInstalledVersion(context).second,
        ),
    )
    val state: StateFlow<TvUpdateState> = _state.asStateFlow()
    /**
     * It is claimed by compareAndSet at the start of downloadAndInstall and cleared in that
     * method's finally block, so it is reset whether the download succeeds or throws.
     */
    private val downloadRunning = AtomicBoolean(false)

    /** Check version.json; auto-download when newer. */
    suspend fun checkAndAutoUpdate(autoDownload: Boolean): Result<VersionManifest> = withContext(Dispatchers.IO) {
        // The version is read again on every check, so a build installed after construction is
        // reflected.
        val (localName, localCode) = readInstalledVersion(context)
        _state.value = _state.value.copy(
            versionName = localName,
            versionCode = localCode,
            statusMessage = "Memeriksa pembaruan...",
        )
        // Network, parsing and comparison errors are caught here and come back as a failed Result
        // instead of being thrown.
        runCatching {
            // When the system property garteza.manifestUrl is set, it replaces the built-in
            // manifest URL.
            val conn = URL(System.getProperty("garteza.manifestUrl", ProtocolConstants.VERSION_MANIFEST_URL)).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 6000
            conn.readTimeout = 8000
            // Turning off caches and sending the no-cache header both ask for a fresh manifest
            // rather than a stored copy.
            conn.useCaches = false
            conn.setRequestProperty("Cache-Control", "no-cache")
            // disconnect runs in finally, both when the status check throws and when the body is
            // read.
            val body = try {
                if (conn.responseCode !in 200..299) {
                    error("HTTP ${conn.responseCode}")
                }
                conn.inputStream.bufferedReader().readText()
            } finally {
                conn.disconnect()
            }
            val manifest = json.decodeFromString<VersionManifest>(body)
            val remote = manifest.tv
            val hasUpdate = VersionComparator.isNewerRelease(
                remote = remote,
                localCode = localCode,
                localName = localName,
            )
            _state.value = _state.value.copy(
                latestRelease = remote,
                updateAvailable = hasUpdate,
                statusMessage = if (hasUpdate) {
                    "Versi baru v${remote.versionName} tersedia"
                } else {
                    "Versi v$localName sudah terbaru"
                },
            )
            // downloadAndInstall catches its own exceptions and reports them in state, so a failed
            // download still returns the manifest as a success. The call suspends until the
            // download and verification end.
            if (hasUpdate && autoDownload && !_state.value.downloading) {
                downloadAndInstall(remote)
            }
            // The manifest is the success value even when no update is found.
            manifest
        }.onFailure {
            // On failure the status message is cleared, and the error is returned in the Result.
            _state.value = _state.value.copy(
                statusMessage = null,
            )
        }
    }

    /** Download APK from release URL, then open installer. */
    suspend fun downloadAndInstall(release: AppReleaseInfo): Unit = withContext(Dispatchers.IO) {
        // A second call while a download is running returns without doing anything. The check and
        // the claim are one atomic step, so of two calls at once only one downloads.
        if (!downloadRunning.compareAndSet(false, true)) return@withContext
        // Clearing readyToInstall stops the UI from offering an older APK while a new one
        // downloads.
        _state.value = _state.value.copy(
            downloading = true,
            downloadProgress = 0,
            readyToInstall = false,
            statusMessage = "Mengunduh pembaruan v${release.versionName}...",
        )
        // Bytes go to a .tmp file first, so a partial download never sits at targetApkFile.
        val tmpFile = File(updateDir, "garteza-tv-update.apk.tmp")
        var conn: HttpURLConnection? = null
        try {
            conn = URL(release.apkUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 45000
            conn.instanceFollowRedirects = true
            // Identity encoding makes the bytes written match contentLengthLong, which the
            // percentage depends on.
            conn.setRequestProperty("Accept-Encoding", "identity")
            conn.connect()
            if (conn.responseCode !in 200..299) {
                error("HTTP ${conn.responseCode}")
            }
            // contentLengthLong is -1 when the server sends no length; then percent stays 0 and
            // finished is never true.
            val total = conn.contentLengthLong
            // A leftover .tmp file from an earlier failed run is removed before writing.
            if (tmpFile.exists()) tmpFile.delete()
            conn.inputStream.use { input ->
                FileOutputStream(tmpFile).use { output ->
                    val buffer = ByteArray(16_384)
                    var downloaded = 0L
                    var lastUiEmitMs = 0L
                    var bytesRead: Int
                    // read returns -1 at the end of the stream, which ends the loop.
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead)
                        downloaded += bytesRead
                        val nowMs = System.currentTimeMillis()
                        val finished = total > 0 && downloaded == total
                        // The UI is updated at most about every 300 ms, plus once when the last
                        // byte of a known length arrives. lastUiEmitMs starts at 0, so the first
                        // chunk always updates.
                        val shouldEmit = nowMs - lastUiEmitMs > 300L || finished
                        if (!shouldEmit) continue
                        lastUiEmitMs = nowMs
                        // For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                        // 12,000,000 = 25; coerceIn caps the value if more bytes arrive than were
                        // announced.
                        val percent = if (total > 0) {
                            (downloaded * 100 / total).toInt().coerceIn(0, 100)
                        } else {
                            0
                        }
                        _state.value = _state.value.copy(
                            downloadProgress = percent,
                            statusMessage = "Mengunduh update v${release.versionName}: $percent%",
                        )
                    }
                    output.flush()
                }
            }
            // Files smaller than 500,000 bytes are rejected as broken; the same limit is used in
            // triggerInstallIfPermitted.
            if (!tmpFile.exists() || tmpFile.length() < 500_000) {
                error("Berkas update rusak")
            }
            // The old APK is deleted first because File.renameTo can fail when the destination
            // already exists.
            if (targetApkFile.exists()) targetApkFile.delete()
            if (!tmpFile.renameTo(targetApkFile)) {
                error("Gagal menyimpan update")
            }
            // The signature check runs before readyToInstall is set. A mismatched APK is deleted,
            // so it can never reach the installer.
            if (!isSignedLikeInstalledApp(targetApkFile)) {
                runCatching { targetApkFile.delete() }
                error("Tanda tangan update tidak cocok")
            }
            _state.value = _state.value.copy(
                downloading = false,
                downloadProgress = 100,
                readyToInstall = true,
                statusMessage = "Update v${release.versionName} siap dipasang",
            )
            // Open installer immediately after APK is ready.
            withContext(Dispatchers.Main) {
                // triggerInstallIfPermitted starts an activity and, by its own rule, runs on the
                // main thread.
                triggerInstallIfPermitted()
            }
        } catch (e: Exception) {
            // Any exception, including HTTP, size and signature errors, removes the temporary file
            // and puts e.message in the status.
            runCatching { tmpFile.delete() }
            _state.value = _state.value.copy(
                downloading = false,
                statusMessage = "Gagal update: ${e.message}",
            )
        } finally {
            // conn is still null if opening the URL threw.
            runCatching { conn?.disconnect() }
            downloadRunning.set(false)
        }
    }

    /** Open system installer — call on main thread. */
    fun triggerInstallIfPermitted() {
        // The size and signature are checked again on every call, so a file changed after download
        // is not handed to the installer.
        val file = targetApkFile
        if (!file.exists() || file.length() < 500_000) return
        if (!isSignedLikeInstalledApp(file)) return
        // Before O the permission check is skipped and the installer is launched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, installing needs this app's own "unknown apps" permission.
            // needsInstallPermission lets the UI offer openInstallUnknownAppsSettings.
            if (!context.packageManager.canRequestPackageInstalls()) {
                _state.value = _state.value.copy(
                    needsInstallPermission = true,
                    statusMessage = "Izinkan 'Unknown Apps' di Menu OK untuk pasang update",
                )
                return
            }
        }
        // Clearing the flag hides the permission prompt once the permission has been granted.
        _state.value = _state.value.copy(
            needsInstallPermission = false,
        )
        // getUriForFile throws if no FileProvider with this authority covers the updates cache
        // path.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because context may not be an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A failed launch is ignored, and readyToInstall stays true so the install can be retried.
        runCatching { context.startActivity(intent) }
    }

    /** True when the APK has this app's package name and is signed with this app's certificates. */
    private fun isSignedLikeInstalledApp(file: File): Boolean = runCatching {
        // Any exception, such as an unreadable archive, gives false through getOrDefault.
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNING_CERTIFICATES)
                ?: return@runCatching false
            val signers = archive.signingInfo?.apkContentsSigners
            // From P on, the package name must match, at least one signer must exist, and every
            // signer must be a certificate the installed package holds.
            archive.packageName == context.packageName && !signers.isNullOrEmpty() &&
                signers.all {
                    pm.hasSigningCertificate(context.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509)
                }
        } else {
            @Suppress("DEPRECATION")
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES)
                ?: return@runCatching false
            @Suppress("DEPRECATION")
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            val archiveSigs = archive.signatures
            @Suppress("DEPRECATION")
            val installedSigs = installed.signatures
            // Before P, the two signature arrays must hold the same set of signatures, in any
            // order, and the package names must match.
            archive.packageName == context.packageName && !archiveSigs.isNullOrEmpty() &&
                installedSigs != null && archiveSigs.toSet() == installedSigs.toSet()
        }
    }.getOrDefault(false)

    /** Open Settings → Unknown apps for this package. */
    fun openInstallUnknownAppsSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            // A package: URI opens this app's own page rather than the general list.
            data = Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Launch failures are ignored, for example when no activity handles this action.
        runCatching { context.startActivity(intent) }
    }

    companion object {
        /**
         * When the lookup fails or a field is null, the ProtocolConstants values are used instead.
         */
        fun readInstalledVersion(context: Context): Pair<String, Long> {
            val info = runCatching {
                // From Tiramisu on, the PackageInfoFlags overload is used; older versions use the
                // deprecated int flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(0L),
                    )
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
            }.getOrNull()
            val name = info?.versionName ?: ProtocolConstants.APP_VERSION
            // From P on, longVersionCode is used; on older versions the int versionCode is widened
            // to Long.
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info?.longVersionCode ?: ProtocolConstants.APP_VERSION_CODE.toLong()
            } else {
                @Suppress("DEPRECATION")
                (info?.versionCode ?: ProtocolConstants.APP_VERSION_CODE).toLong()
            }
            return name to code
        }
    }
}
