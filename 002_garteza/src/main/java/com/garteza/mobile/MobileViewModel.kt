/*
 * Holds the phone-side state for controlling a TV display app and for installing that app on the
 * TV, exposing one immutable MobileUiState through a StateFlow that every action replaces with a
 * copy. On creation it starts NSD discovery of TVs, two mDNS listeners for ADB Wi-Fi connect and
 * pairing ports, a status polling loop and an update check. User actions read the current IP and
 * port from that state, run network calls in viewModelScope, and report outcomes through a status
 * banner. The APK used for the ADB install or the local HTTP server is either a user-picked
 * document or the bundled asset, depending on whether customApkUri is set. onCleared stops the
 * discovery and the server.
 */
package com.garteza.mobile

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garteza.shared.CommandAction
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.DisplayMode
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.RemoteCommand
import com.garteza.shared.SchoolAnnouncement
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TeacherProfile
import com.garteza.shared.TimeSyncPayload
import com.garteza.shared.TvThemeStyle
import io.github.muntashirakon.adb.android.AdbMdns
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MobileViewModel(application: Application) : AndroidViewModel(application) {

    private val appContext = application.applicationContext
    private val nsdDiscovery = NsdDiscovery(appContext)
    /**
     * The PIN is supplied as a lambda, so each request reads the current trimmed PIN rather than a
     * value captured here. The lambda only runs at request time, after _uiState below has been
     * initialized.
     */
    private val remoteClient = TvRemoteClient(pin = { _uiState.value.tvPin.trim() })
    private val adbInstaller = AdbWifiInstaller(appContext)
    private val updateManager = UpdateManager(appContext)
    private val thumbCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * The bundled APK size is measured once, at construction. This works only because appContext
     * is declared above, since measureBundledApkSize reads it.
     */
    internal val _uiState = MutableStateFlow(
        MobileUiState(
            bundledApkBytes = measureBundledApkSize()
        )
    )
    val uiState: StateFlow<MobileUiState> = _uiState.asStateFlow()

    // Server HTTP lokal untuk membagikan APK aktif
    private val apkHttpServer = ApkHttpServer(
        viewModelScope,
        { activeApkSize() },
        { openActiveApkStream() }
    )

    // mDNS untuk menemukan layanan ADB Wi-Fi (connect & pairing) di TV
    private val adbConnectMdns: AdbMdns = AdbMdns(
        appContext,
        "adb-tls-connect",
        AdbMdns.OnAdbDaemonDiscoveredListener { addr, port ->
            if (addr?.hostAddress != null && port > 0) {
                // A Java getter result cannot be smart-cast, so the address is read again, with an
                // early return from the listener lambda as the null path.
                val host = addr.hostAddress ?: return@OnAdbDaemonDiscoveredListener
                // A user-entered or already-chosen IP is kept, and tvIp is only filled when blank.
                // For example, with tvIp empty and a discovery of host H on port 37123, tvIp
                // becomes H, adbPort becomes 37123 and the hint reads "H:37123".
                _uiState.value = _uiState.value.copy(
                    tvIp = if (_uiState.value.tvIp.isBlank()) host else _uiState.value.tvIp,
                    adbPort = port,
                    detectedAdbConnectHint = "$host:$port"
                )
            }
        }
    )
    private val adbPairingMdns: AdbMdns = AdbMdns(
        appContext,
        "adb-tls-pairing",
        AdbMdns.OnAdbDaemonDiscoveredListener { addr, port ->
            if (addr?.hostAddress != null && port > 0) {
                val host = addr.hostAddress ?: return@OnAdbDaemonDiscoveredListener
                // The pairing port is stored as text because pairingPort is the editable field
                // that pairAdbWifi later parses. Unlike the connect listener, adbPort is left
                // untouched.
                _uiState.value = _uiState.value.copy(
                    tvIp = if (_uiState.value.tvIp.isBlank()) host else _uiState.value.tvIp,
                    pairingPort = port.toString(),
                    detectedPairingHint = "${host}:${port}"
                )
            }
        }
    )

    init {
        // The mDNS starts are wrapped in runCatching, so a failure in either listener does not
        // abort construction of the ViewModel or the steps that follow.
        nsdDiscovery.start()
        // Mulai pencarian mDNS pairing & connect untuk ADB Wi-Fi
        runCatching { adbConnectMdns.start() }
        runCatching { adbPairingMdns.start() }

        // Kumpulkan perubahan perangkat TV dari mDNS
        viewModelScope.launch {
            // Each emission replaces the whole discoveredTvs list. Auto-connect happens only when
            // exactly one TV is listed and none is connected; with two or more, the user must pick
            // one via selectDiscoveredTv.
            nsdDiscovery.devices.collect { list ->
                _uiState.value = _uiState.value.copy(discoveredTvs = list)
                if (list.size == 1 && !_uiState.value.connected) {
                    // Auto koneksi ke satu-satunya TV yang ditemukan
                    selectDiscoveredTv(list.first())
                }
            }
        }

        // Polling starts even with no IP set. It simply marks the state disconnected until an IP
        // appears.
        startPollingLoop()

        // Teruskan status update ke UI
        viewModelScope.launch {
            updateManager.state.collect { updateState ->
                _uiState.value = _uiState.value.copy(updateState = updateState)
                
                // Unduh installer APK secara otomatis jika update tersedia dan belum diunduh
                val release = updateState.latestMobileRelease
                // A download starts only from an idle update state (not checking, downloading,
                // ready to install or waiting on permission) with a release that has a non-blank
                // apkUrl. Because this check reruns on every state emission, those flags keep a
                // download from being started again once the manager reports them.
                if (updateState.mobileUpdateAvailable && !updateState.checking && !updateState.downloading && !updateState.readyToInstall && !updateState.needsInstallPermission && release != null && release.apkUrl.isNotBlank()) {
                    updateManager.downloadAndInstallMobileApk(release)
                }
            }
        }
        // Cek update otomatis saat aplikasi dibuka
        viewModelScope.launch {
            // The first automatic check runs 1200 ms after construction, passing true just as the
            // manual check does.
            delay(1200)
            updateManager.checkForUpdates(true)
        }
    }

    fun checkForUpdatesNow() {
        viewModelScope.launch {
            // When an install is already pending, this retries the install instead of checking
            // again. The retry covers both a missing install permission and a downloaded APK ready
            // to go.
            if (_uiState.value.updateState.needsInstallPermission || _uiState.value.updateState.readyToInstall) {
                updateManager.triggerInstallIfPermitted()
            } else {
                updateManager.checkForUpdates(true)
            }
        }
    }

    /**
     * IP and port are re-read on every iteration, so edits take effect on the next tick. The loop
     * ends only when viewModelScope is cancelled in onCleared.
     */
    private fun startPollingLoop() {
        viewModelScope.launch {
            while (isActive) {
                val ip = _uiState.value.tvIp.trim()
                val port = _uiState.value.tvPort

                if (ip.isNotBlank()) {
                    val response = remoteClient.getStatus(ip, port)
                    response.onSuccess { status ->
                        val currentlyConnected = _uiState.value.connected
                        _uiState.value = _uiState.value.copy(
                            connected = true,
                            tvStatus = status
                        )

                        // Settings are fetched only on the transition from disconnected to
                        // connected, not on every 2-second poll.
                        if (!currentlyConnected) {
                            fetchSettingsFromTv()
                        }

                        // Validasi drift waktu secara berkala
                        val phoneTime = System.currentTimeMillis()
                        val drift = abs(phoneTime - status.tvEpochMillis)
                        // A tvEpochMillis of zero or below is treated as unknown and skipped. For
                        // example, phone 1,000,010,000 and TV 1,000,000,000 give a drift of 10,000
                        // ms, which is over 5000, so the phone time is pushed silently.
                        if (status.tvEpochMillis > 0 && drift > 5000) {
                            syncTimeToTv(showToast = false)
                        }
                    }.onFailure {
                        // On failure only the connected flag drops, and the last tvStatus stays
                        // visible. A blank IP, in the branch below, clears both.
                        _uiState.value = _uiState.value.copy(
                            connected = false
                        )
                    }
                } else {
                    _uiState.value = _uiState.value.copy(
                        connected = false,
                        tvStatus = null
                    )
                }

                // Interval polling status TV (2 detik)
                delay(2000)
            }
        }
    }

    // ----- ACTIONS & SETTERS -----

    fun selectDiscoveredTv(tv: DiscoveredTv) {
        // This sets the TV's control port, not adbPort, then connects at once.
        _uiState.value = _uiState.value.copy(
            tvIp = tv.host,
            tvPort = tv.port
        )
        connectNow()
    }

    fun updateTvIp(ip: String) {
        _uiState.value = _uiState.value.copy(tvIp = ip)
    }

    fun updateTvPin(pin: String) {
        _uiState.value = _uiState.value.copy(tvPin = pin)
    }

    fun updateAdbPort(portText: String) {
        // Non-digits are stripped first, so "55a55" becomes 5555. An empty result, or digits too
        // large for an Int, make toIntOrNull return null, which falls back to
        // ProtocolConstants.ADB_DEFAULT_PORT.
        val port = portText.filter { it.isDigit() }.toIntOrNull() ?: ProtocolConstants.ADB_DEFAULT_PORT
        _uiState.value = _uiState.value.copy(adbPort = port)
    }

    fun updatePairingPort(portText: String) {
        // This stays as text and is parsed in pairAdbWifi, where an empty string becomes null and
        // blocks pairing.
        _uiState.value = _uiState.value.copy(pairingPort = portText.filter { it.isDigit() })
    }

    fun updatePairingCode(codeText: String) {
        // Keeps the first six digits, so "12-34 567" becomes "123456".
        _uiState.value = _uiState.value.copy(pairingCode = codeText.filter { it.isDigit() }.take(6))
    }

    /**
     * Unlike the polling loop, this reports both success and failure through the banner, and it
     * always refetches settings on success.
     */
    fun connectNow() {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort

        if (ip.isBlank()) {
            showBanner("Masukkan IP Address TV terlebih dahulu")
            return
        }

        viewModelScope.launch {
            val result = remoteClient.getStatus(ip, port)
            result.onSuccess { status ->
                _uiState.value = _uiState.value.copy(
                    connected = true,
                    tvStatus = status
                )
                fetchSettingsFromTv()
                showBanner("Terhubung ke ${status.schoolName} ($ip)")
            }.onFailure { err ->
                _uiState.value = _uiState.value.copy(
                    connected = false
                )
                showBanner("Gagal terhubung ke TV: ${err.message}")
            }
        }
    }

    /**
     * Failures are ignored here, so editableSettings keeps whatever it held before.
     */
    fun fetchSettingsFromTv() {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) return

        viewModelScope.launch {
            remoteClient.getSettings(ip, port).onSuccess { settings ->
                _uiState.value = _uiState.value.copy(editableSettings = settings)
            }
        }
    }

    fun sendCommand(action: CommandAction, value: String? = null) {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) {
            showBanner("Belum terhubung ke TV")
            return
        }

        viewModelScope.launch {
            val payload = RemoteCommand(action, value)
            // After a successful command the status is fetched immediately, so the UI need not
            // wait up to 2 s. A failed refresh is silent.
            remoteClient.sendCommand(ip, port, payload).onSuccess {
                // Refresh status instan tanpa menunggu interval loop polling
                remoteClient.getStatus(ip, port).onSuccess { refreshed ->
                    _uiState.value = _uiState.value.copy(tvStatus = refreshed)
                }
            }.onFailure { err ->
                showBanner("Gagal kirim perintah: ${err.message}")
            }
        }
    }

    fun setDisplayMode(mode: DisplayMode) {
        sendCommand(CommandAction.SET_DISPLAY_MODE, mode.name)
    }

    fun setDayOverride(day: DayOfWeekId?) {
        // A null day is sent as an empty string, and setClassFilter encodes a null class the same
        // way.
        sendCommand(CommandAction.SET_DAY_OVERRIDE, day?.name ?: "")
    }

    fun setClassFilter(cls: String?) {
        sendCommand(CommandAction.SET_CLASS_FILTER, cls ?: "")
    }

    fun setTheme(theme: TvThemeStyle) {
        sendCommand(CommandAction.SET_THEME, theme.name)
    }

    /**
     * The phone's clock is read when the coroutine runs. A failed sync is silent, and the polling
     * loop calls this with showToast false.
     */
    fun syncTimeToTv(showToast: Boolean = true) {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) return

        viewModelScope.launch {
            val syncRequest = TimeSyncPayload(
                System.currentTimeMillis()
            )
            remoteClient.syncTime(ip, port, syncRequest).onSuccess { res ->
                if (showToast) {
                    showBanner(res.message)
                }
            }
        }
    }

    fun saveEditableSettings(updated: SchoolSettings, toastMessage: String = "Pengaturan disimpan ke GartezaTV") {
        // The local state is updated before any network call. The UI therefore shows the edit even
        // when the TV is unreachable or the save fails.
        _uiState.value = _uiState.value.copy(editableSettings = updated)

        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) {
            showBanner("Perubahan disimpan lokal (TV belum terhubung)")
            return
        }

        viewModelScope.launch {
            remoteClient.updateSettings(ip, port, updated).onSuccess {
                showBanner(toastMessage)
            }.onFailure { err ->
                showBanner("Gagal menyimpan ke TV: ${err.message}")
            }
        }
    }

    fun updateTeacher(updatedTeacher: TeacherProfile) {
        val settings = _uiState.value.editableSettings
        // Every teacher whose id matches is replaced. If none match, the unchanged list is still
        // saved and the banner still names the teacher.
        val list = settings.teachers.map {
            if (it.id == updatedTeacher.id) updatedTeacher else it
        }
        saveEditableSettings(settings.copy(teachers = list), "Biodata ${updatedTeacher.name} diperbarui di TV")
    }

    fun uploadTeacherPhoto(teacherId: String, uri: Uri) {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) {
            showBanner("Hubungkan ke TV terlebih dahulu sebelum upload foto")
            return
        }

        viewModelScope.launch {
            // Decoding and compressing run on the IO dispatcher. A null result means the URI could
            // not be opened or decoded.
            val data = withContext(Dispatchers.IO) {
                compressImageUriToJpeg(uri)
            }
            if (data == null) {
                showBanner("Gagal membaca file foto yang dipilih")
                return@launch
            }

            // Settings are refetched after the upload so the TV's updated teacher data reaches
            // editableSettings.
            remoteClient.uploadTeacherPhoto(ip, port, teacherId, data).onSuccess { res ->
                fetchSettingsFromTv()
                showBanner(res.message)
            }.onFailure { err ->
                showBanner("Upload foto gagal: ${err.message}")
            }
        }
    }

    fun resetTeacherPhoto(teacherId: String) {
        val ip = _uiState.value.tvIp.trim()
        val port = _uiState.value.tvPort
        if (ip.isBlank()) return

        viewModelScope.launch {
            remoteClient.resetTeacherPhoto(ip, port, teacherId).onSuccess { res ->
                fetchSettingsFromTv()
                showBanner(res.message)
            }.onFailure { err ->
                showBanner("Reset foto gagal: ${err.message}")
            }
        }
    }

    fun updateScrollingTexts(texts: List<String>) {
        val settings = _uiState.value.editableSettings
        saveEditableSettings(settings.copy(scrollingTexts = texts), "Teks berjalan TV diperbarui")
    }

    fun updateAnnouncements(list: List<SchoolAnnouncement>) {
        val settings = _uiState.value.editableSettings
        saveEditableSettings(settings.copy(announcements = list), "Agenda & info sekolah diperbarui")
    }

    /**
     * This runs on the caller's thread. Decoded bitmaps are cached by asset path, but failures
     * return null without caching, so a failing asset is retried on each call.
     */
    fun loadAssetPhotoBitmap(photoAsset: String): Bitmap? {
        if (photoAsset.isBlank()) return null
        thumbCache[photoAsset]?.let { return it }
        return runCatching {
            appContext.assets.open(photoAsset).use { BitmapFactory.decodeStream(it) }
        }.getOrNull()?.also {
            thumbCache[photoAsset] = it
        }
    }

    /**
     * Returns null when the stream cannot be opened, the image cannot be decoded, or anything
     * throws. The inner return null leaves the whole function, because use and runCatching are
     * inline.
     */
    internal fun compressImageUriToJpeg(uri: Uri): ByteArray? {
        return runCatching {
            appContext.contentResolver.openInputStream(uri)?.use { stream ->
                val bitmap = BitmapFactory.decodeStream(stream) ?: return null
                // Ekstrak dan scale down ke maksimal lebar/tinggi 720px
                val maxEdge = 720f
                // The cap of 1.0 means images are never upscaled. For example, 1440x1080 gives
                // min(0.5, 0.667, 1) = 0.5, producing 720x540, while 500x400 keeps scale 1 and is
                // left as is.
                val scale = minOf(
                    maxEdge / bitmap.width.toFloat(),
                    maxEdge / bitmap.height.toFloat(),
                    1.0f
                )
                // The minimum of 1 keeps extreme aspect ratios valid. For example, 10000x5 scales
                // by 0.072, giving a height of 0.36, which truncates to 0 and is raised to 1.
                val newW = (bitmap.width * scale).toInt().coerceAtLeast(1)
                val newH = (bitmap.height * scale).toInt().coerceAtLeast(1)

                val final = if (scale < 1.0f) {
                    Bitmap.createScaledBitmap(bitmap, newW, newH, true).also {
                        // createScaledBitmap can return the same instance, so the source is
                        // recycled only when a new bitmap was made.
                        if (it !== bitmap) bitmap.recycle()
                    }
                } else {
                    bitmap
                }

                val output = ByteArrayOutputStream()
                final.compress(Bitmap.CompressFormat.JPEG, 86, output)
                // The JPEG bytes are already in output, so the bitmap can be recycled before they
                // are returned.
                final.recycle()
                output.toByteArray()
            }
        }.getOrNull()
    }

    // ----- ADB WI-FI ACTIONS -----

    fun pairAdbWifi() {
        val ip = _uiState.value.tvIp.trim()
        val pairingPort = _uiState.value.pairingPort.toIntOrNull()
        val pairingCode = _uiState.value.pairingCode.trim()

        // The code must have at least 4 digits. updatePairingCode already caps it at 6.
        if (ip.isBlank() || pairingPort == null || pairingCode.length < 4) {
            showBanner("Isi IP TV, Port Pairing, dan Kode Pairing dari TV")
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isPairing = true, installLog = "Memulai pairing ADB ke $ip:$pairingPort...")
            // A completed call that returns false, meaning the TV refused, is kept apart from a
            // thrown error. Both paths clear isPairing.
            adbInstaller.pair(ip, pairingPort, pairingCode).onSuccess { paired ->
                _uiState.value = _uiState.value.copy(
                    isPairing = false,
                    isPairedSuccess = paired,
                    installLog = if (paired) "Pairing berhasil! Silakan tekan Pasang GartezaTV ke TV." else "Pairing ditolak oleh TV."
                )
                showBanner(if (paired) "Pairing berhasil!" else "Pairing gagal")
            }.onFailure { err ->
                _uiState.value = _uiState.value.copy(
                    isPairing = false,
                    isPairedSuccess = false,
                    installLog = "Pairing error: ${err.message}"
                )
                showBanner("Pairing gagal: ${err.message}")
            }
        }
    }

    fun setCustomApkUri(uri: Uri?) {
        // A null URI clears the custom choice, so activeApkSize and openActiveApkStream fall back
        // to the bundled asset.
        if (uri == null) {
            _uiState.value = _uiState.value.copy(customApkUri = null, customApkName = null, customApkBytes = 0L)
            return
        }

        // These defaults are used when the query returns no cursor, no row or no matching column.
        // An unknown size stays 0, which makes installTvViaAdb refuse to install.
        var fileName = "custom-tv.apk"
        var fileSize = 0L

        appContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIdx = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIdx >= 0) fileName = cursor.getString(nameIdx) ?: fileName
                if (sizeIdx >= 0) fileSize = cursor.getLong(sizeIdx)
            }
        }

        _uiState.value = _uiState.value.copy(
            customApkUri = uri,
            customApkName = fileName,
            customApkBytes = fileSize
        )
    }

    fun installTvViaAdb() {
        val ip = _uiState.value.tvIp.trim()
        // The install uses the ADB connect port, which is separate from the TV control port used
        // elsewhere.
        val port = _uiState.value.adbPort
        if (ip.isBlank()) {
            showBanner("Masukkan IP Address TV terlebih dahulu")
            return
        }

        // The size check covers whichever APK is active, custom or bundled.
        val size = activeApkSize()
        if (size <= 0) {
            showBanner("APK GartezaTV belum tersedia di bundle")
            return
        }

        viewModelScope.launch {
            // Progress starts at 0.02 before the installer reports any fraction of its own.
            _uiState.value = _uiState.value.copy(
                isInstalling = true,
                installProgress = 0.02f
            )

            // The installer receives a stream opener rather than a stream, so it opens the active
            // APK itself. Its callback writes each progress fraction and message into the state.
            adbInstaller.installApk(
                ip,
                port,
                size,
                { openActiveApkStream() },
                { fraction, msg ->
                    _uiState.value = _uiState.value.copy(
                        installProgress = fraction,
                        installLog = msg
                    )
                }
            ).onSuccess {
                _uiState.value = _uiState.value.copy(
                    isInstalling = false,
                    installProgress = 1.0f
                )
                showBanner("GartezaTV berhasil dipasang di TV!")
            }.onFailure { err ->
                _uiState.value = _uiState.value.copy(
                    isInstalling = false,
                    installLog = "Gagal: ${err.message}"
                )
                showBanner("Gagal install ke TV: ${err.message}")
            }
        }
    }

    // ----- APK HTTP DOWNLOAD SERVER -----

    fun toggleApkHttpServer() {
        // Stopping clears the URL and QR code. Starting takes the URL returned by the server and
        // encodes that URL as the QR bitmap.
        if (_uiState.value.httpServerRunning) {
            apkHttpServer.stop()
            _uiState.value = _uiState.value.copy(
                httpServerRunning = false,
                httpServerUrl = "",
                qrBitmap = null
            )
        } else {
            val url = apkHttpServer.start(ProtocolConstants.INSTALLER_HTTP_PORT)
            val qr = ApkHttpServer.generateQrBitmap(url)
            _uiState.value = _uiState.value.copy(
                httpServerRunning = true,
                httpServerUrl = url,
                qrBitmap = qr
            )
        }
    }

    // ----- HELPER METHODS -----

    private fun measureBundledApkSize(): Long {
        // A missing or unreadable asset yields 0, which later makes installTvViaAdb refuse while
        // no custom APK is chosen.
        return runCatching {
            appContext.assets.open("garteza-tv.apk").use { stream ->
                stream.available().toLong()
            }
        }.getOrElse { 0L }
    }

    private fun activeApkSize(): Long {
        // A picked APK takes precedence whenever its URI is set, even if its recorded size is 0.
        return if (_uiState.value.customApkUri != null) {
            _uiState.value.customApkBytes
        } else {
            _uiState.value.bundledApkBytes
        }
    }

    /**
     * The HTTP server and the ADB installer both call this. Each call opens a fresh stream that
     * the caller must close, and a null from the resolver becomes an IllegalStateException.
     */
    private fun openActiveApkStream(): InputStream {
        val custom = _uiState.value.customApkUri
        return if (custom != null) {
            appContext.contentResolver.openInputStream(custom)
                ?: throw IllegalStateException("Tidak dapat membuka APK pilihan")
        } else {
            appContext.assets.open("garteza-tv.apk")
        }
    }

    /**
     * Each message replaces the previous one, and it stays until clearBanner sets it to null.
     */
    fun showBanner(msg: String) {
        _uiState.value = _uiState.value.copy(statusBanner = msg)
    }

    fun clearBanner() {
        _uiState.value = _uiState.value.copy(statusBanner = null)
    }

    /**
     * The polling and collector coroutines end with viewModelScope's cancellation. The mDNS stops
     * are wrapped in runCatching like their starts.
     */
    override fun onCleared() {
        super.onCleared()
        nsdDiscovery.stop()
        apkHttpServer.stop()
        runCatching { adbConnectMdns.stop() }
        runCatching { adbPairingMdns.stop() }
    }
}
