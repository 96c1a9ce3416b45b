/*
 * Checks a remote version manifest and compares its mobile release with the installed package
 * version. If the release is newer, it downloads the APK into the cache directory and hands it to
 * the system installer. One MutableStateFlow is copied forward at every step, so observers see the
 * checking, downloading, ready and permission states in order. checkForUpdates fetches and parses
 * the manifest and may call downloadAndInstallMobileApk inline. That method writes a temp file,
 * renames it to a fixed target path and then calls triggerInstallIfPermitted on the main
 * dispatcher. An AtomicBoolean lets only one download run at a time.
 */
package com.garteza.mobile

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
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
import kotlinx.serialization.json.Json

class UpdateManager(private val context: Context) {

    /**
     * ignoreUnknownKeys lets the manifest carry fields that VersionManifest does not declare
     * without failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Seeded from the installed package while the object is constructed, so the UI has a version
     * and status text before any check runs.
     */
    private val _state = MutableStateFlow(loadLocalVersionState())
    val state: StateFlow<MobileUpdateUiState> = _state.asStateFlow()
    /**
     * This is the real concurrency guard, separate from the downloading flag in the UI state,
     * which is only read as a quick skip.
     */
    private val downloadRunning = AtomicBoolean(false)

    companion object {
        private const val CHANNEL_ID = "channel_garteza_update"
        // The progress notification and the finished notification share this ID, so the "ready"
        // notification replaces the ongoing progress one instead of stacking.
        private const val NOTIF_ID = 2199

        @Suppress("DEPRECATION")
        fun readInstalledVersion(context: Context): Pair<String, Long> {
            return runCatching {
                val pkgInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
                val name = pkgInfo.versionName ?: ProtocolConstants.APP_VERSION
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pkgInfo.longVersionCode
                } else {
                    pkgInfo.versionCode.toLong()
                }
                name to code
            }.getOrElse { ProtocolConstants.APP_VERSION to ProtocolConstants.APP_VERSION_CODE.toLong() }
        }
    }

    /**
     * Creates the updates subfolder under the cache directory on first use, so callers can write
     * into it directly.
     */
    private fun getUpdateDir(): File {
        val dir = File(context.cacheDir, "updates")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * A fixed file name means each finished download overwrites the previous one, and
     * triggerInstallIfPermitted looks for exactly this path.
     */
    private fun getTargetApkFile(): File = File(getUpdateDir(), "garteza-remote-update.apk")

    private fun loadLocalVersionState(): MobileUpdateUiState {
        val (name, code) = readInstalledVersion(context)
        return MobileUpdateUiState(
            currentVersionName = name,
            currentVersionCode = code,
            statusText = "Versi HP terpasang: v$name (Build $code)"
        )
    }

    /**
     * Runs on the IO dispatcher and returns the parsed manifest or the caught exception as a
     * Result. When an update is auto-downloaded, this call suspends until that download ends,
     * because the download runs inline.
     */
    suspend fun checkForUpdates(autoDownloadIfAvailable: Boolean = true): Result<VersionManifest> = withContext(Dispatchers.IO) {
        val (localName, localCode) = readInstalledVersion(context)
        _state.value = _state.value.copy(
            currentVersionName = localName,
            currentVersionCode = localCode,
            checking = true,
            statusText = "Memeriksa pembaruan di updates.example..."
        )

        runCatching {
            // A "garteza.manifestUrl" system property, if set, overrides the built-in manifest
            // URL.
            val jsonText = httpGetNoCache(System.getProperty("garteza.manifestUrl", ProtocolConstants.VERSION_MANIFEST_URL))
            val manifest = json.decodeFromString(VersionManifest.serializer(), jsonText)
            // The result drives both mobileUpdateAvailable and which status text is shown below.
            val newer = VersionComparator.isNewerRelease(manifest.mobile, localCode, localName)

            _state.value = _state.value.copy(
                checking = false,
                latestMobileRelease = manifest.mobile,
                latestTvRelease = manifest.tv,
                mobileUpdateAvailable = newer,
                statusText = if (newer) {
                    "Versi baru HP tersedia: v${manifest.mobile.versionName}"
                } else {
                    "Aplikasi HP sudah versi terbaru (v$localName)"
                }
            )

            // Skips only when the UI state already shows a download; a race between two callers is
            // settled by the compareAndSet inside the download method.
            if (newer && autoDownloadIfAvailable && !_state.value.downloading) {
                downloadAndInstallMobileApk(manifest.mobile)
            }
            manifest
        }.onFailure { e ->
            _state.value = _state.value.copy(
                checking = false,
                statusText = "Gagal cek update: ${e.message ?: "offline"}"
            )
        }
    }

    /**
     * Returns immediately, with no state change, when another download holds the guard. Any
     * failure is turned into a status message rather than thrown.
     */
    suspend fun downloadAndInstallMobileApk(release: AppReleaseInfo): Unit = withContext(Dispatchers.IO) {
        // Check and claim in one atomic step, so of two calls at once only one downloads.
        if (!downloadRunning.compareAndSet(false, true)) return@withContext
        initNotificationChannel()

        _state.value = _state.value.copy(
            downloading = true,
            readyToInstall = false,
            downloadProgress = 0,
            statusText = "Mengunduh pembaruan HP v${release.versionName}..."
        )

        val notifManager = NotificationManagerCompat.from(context)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo_garteza)
            .setContentTitle("Mengunduh Update GartezaTV")
            .setContentText("Menghubungkan...")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setProgress(100, 0, true)

        // Notification errors are swallowed so they can never abort the download.
        runCatching { notifManager.notify(NOTIF_ID, builder.build()) }

        // Bytes go to a .tmp file first, so a partial download never sits at the target path that
        // the installer step reads.
        val tempFile = File(getUpdateDir(), "garteza-remote-update.apk.tmp")
        var connection: HttpURLConnection? = null
        try {
            val url = URL(release.apkUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 45000
            connection.instanceFollowRedirects = true
            // Asking for an uncompressed body keeps contentLengthLong equal to the number of bytes
            // actually read, which the percentage depends on.
            connection.setRequestProperty("Accept-Encoding", "identity")
            connection.connect()

            // Reading responseCode sends the request. A non-2xx code throws IllegalStateException,
            // which the catch block below turns into a status message.
            if (connection.responseCode !in 200..299) {
                error("HTTP ${connection.responseCode}")
            }

            // This is -1 when the server sends no length. Progress then stays at 0 and the
            // notification bar is indeterminate.
            val totalLen = connection.contentLengthLong
            if (tempFile.exists()) tempFile.delete()

            connection.inputStream.use { input ->
                FileOutputStream(tempFile).use { out ->
                    val buffer = ByteArray(1024 * 16)
                    var downloaded = 0L
                    var lastTime = 0L
                    var read: Int

                    // read returns -1 at end of stream, which ends the loop.
                    while (input.read(buffer).also { read = it } > 0) {
                        out.write(buffer, 0, read)
                        downloaded += read
                        // Throttle progress updates to every 250 ms, plus once when complete
                        val now = System.currentTimeMillis()
                        // lastTime starts at 0, so the first chunk always publishes. For example,
                        // with totalLen 10,000,000 and 2,500,000 bytes downloaded, progress is 25.
                        if (now - lastTime > 250L || (totalLen > 0L && downloaded == totalLen)) {
                            lastTime = now
                            // coerceIn caps the value at 100 if the server sends more bytes than
                            // it declared.
                            val progress = if (totalLen > 0L) ((downloaded * 100) / totalLen).toInt().coerceIn(0, 100) else 0
                            _state.value = _state.value.copy(
                                downloadProgress = progress,
                                statusText = "Mengunduh v${release.versionName}: $progress%"
                            )
                            builder.setContentText("$progress%").setProgress(100, progress, totalLen <= 0L)
                            runCatching { notifManager.notify(NOTIF_ID, builder.build()) }
                        }
                    }
                    out.flush()
                }
            }

            // Any file under 500,000 bytes is treated as incomplete. triggerInstallIfPermitted
            // applies the same threshold before installing.
            if (!tempFile.exists() || tempFile.length() < 500_000L) {
                error("File APK update tidak lengkap")
            }
            // The old target is removed before the rename, and a false result from renameTo is
            // raised as an error.
            if (getTargetApkFile().exists()) getTargetApkFile().delete()
            if (!tempFile.renameTo(getTargetApkFile())) error("Gagal menyimpan berkas update")

            val installIntent = createInstallIntent(getTargetApkFile())
            // FLAG_IMMUTABLE is needed for PendingIntents when targeting Android 12 and newer.
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 2101 so it
            // carries the new intent.
            val pendingIntent = PendingIntent.getActivity(context, 2101, installIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val doneNotification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_garteza)
                .setContentTitle("Pembaruan GartezaTV Siap")
                .setContentText("Ketuk untuk memasang v${release.versionName}")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            runCatching { notifManager.notify(NOTIF_ID, doneNotification) }

            _state.value = _state.value.copy(
                downloading = false,
                readyToInstall = true,
                downloadProgress = 100,
                statusText = "Pembaruan v${release.versionName} siap dipasang!"
            )

            // Auto trigger install flow
            withContext(Dispatchers.Main) {
                // startActivity is called on the main dispatcher, after the state already reports
                // readyToInstall.
                triggerInstallIfPermitted()
            }

        } catch (e: Exception) {
            // On any failure, the temp file and the progress notification are cleaned up, and the
            // exception message goes into the status text.
            runCatching { tempFile.delete() }
            runCatching { notifManager.cancel(NOTIF_ID) }
            _state.value = _state.value.copy(
                downloading = false,
                statusText = "Gagal mengunduh update: ${e.message}"
            )
        } finally {
            runCatching { connection?.disconnect() }
            // Runs on success and on failure, so a later call can start a new download.
            downloadRunning.set(false)
        }
    }

    /**
     * Re-checks the file and the install permission on every call, so it can be invoked again
     * after the user grants the permission. Below Android O the permission check is skipped.
     */
    fun triggerInstallIfPermitted() {
        val target = getTargetApkFile()
        if (!target.exists() || target.length() < 500_000L) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.packageManager.canRequestPackageInstalls()) {
                _state.value = _state.value.copy(
                    statusText = "Aktifkan izin 'Install unknown apps' untuk menyelesaikan update.",
                    needsInstallPermission = true
                )
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                // The package: URI opens the settings page for this app specifically, not the
                // general list.
                intent.data = Uri.parse("package:${context.packageName}")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                runCatching { context.startActivity(intent) }
                return
            }
        }

        // Clears the permission prompt flag before launching the installer.
        _state.value = _state.value.copy(needsInstallPermission = false)
        runCatching { context.startActivity(createInstallIntent(target)) }
    }

    private fun createInstallIntent(file: File): Intent {
        // The authority must match a FileProvider declared with this exact name. getUriForFile
        // throws if the file lies outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Creating a channel that already exists with the same ID does not create a second one, so
     * this is called before every download.
     */
    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            val channel = NotificationChannel(CHANNEL_ID, "Pembaruan Aplikasi", NotificationManager.IMPORTANCE_LOW)
            manager?.createNotificationChannel(channel)
        }
    }

    /**
     * Reads the whole response body as UTF-8 text and always disconnects in the finally block.
     * Cache use is turned off on both the client and request-header side so each manifest check
     * fetches fresh data.
     */
    private fun httpGetNoCache(urlStr: String): String {
        val url = URL(urlStr)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 6000
        connection.readTimeout = 8000
        connection.useCaches = false
        connection.setRequestProperty("Cache-Control", "no-cache")
        try {
            if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().readText()
        } finally {
            connection.disconnect()
        }
    }
}
