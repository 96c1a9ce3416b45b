/*
 * Runs the TV display's state. It loads saved settings, starts an embedded HTTP server and a
 * network service advertisement, and publishes everything through one StateFlow of UI state. A
 * once-per-second ticker evaluates the weekly schedule, rotates the teacher and announcement
 * indexes and refreshes the clock text. Remote requests reach updateSettings, handleCommand, the
 * photo methods and applyTimeSync through the server callbacks, and all of them read the same
 * state value. A clock offset from time sync shifts every displayed and reported time, and a
 * separate loop mirrors the update manager's state into the UI state.
 */
package com.garteza.tv

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garteza.shared.ApiResponse
import com.garteza.shared.CommandAction
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.DisplayMode
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.RemoteCommand
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.SchoolScheduleData
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TeacherProfile
import com.garteza.shared.TimeSyncPayload
import com.garteza.shared.TvStatusPayload
import com.garteza.shared.TvThemeStyle
import java.net.Inet4Address
import java.net.NetworkInterface
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Coroutines launched here run in viewModelScope, so the ticker and update loops are cancelled
 * when the view model is cleared.
 */
class GartezaViewModel(application: Application) : AndroidViewModel(application) {

    private val settingsStore = SettingsStore(application)
    /**
     * The PIN is read or created once per view model and shared with both the HTTP server and the
     * UI state.
     */
    private val remotePin = settingsStore.loadOrCreateRemotePin()
    private val nsdAdvertiser = NsdAdvertiser(application)
    private val tvUpdateManager = TvUpdateManager(application)
    /**
     * Every key starts with the teacher id and an underscore, so the save and delete paths can
     * evict all cached variants of one teacher by prefix.
     */
    private val photoCache = ConcurrentHashMap<String, Bitmap>()

    private val _uiState = MutableStateFlow(GartezaTvUiState())
    val uiState: StateFlow<GartezaTvUiState> = _uiState.asStateFlow()

    /**
     * Holds the synced time minus the device clock, in milliseconds, and is restored from storage
     * so a restart keeps the synced time. It is added to currentTimeMillis in the ticker and in
     * the status payload.
     */
    private var clockOffsetMillis: Long = settingsStore.loadClockOffsetMillis()
    /**
     * Counts ticks since the last teacher switch. Manual navigation, pinning, and ticks with
     * rotation disabled all reset it to zero.
     */
    private var teacherElapsedSec = 0
    /**
     * Advances only while more than one announcement exists.
     */
    private var announcementElapsedSec = 0

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
    /**
     * Uses full weekday and month names in the Indonesian locale.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy", Locale("id", "ID"))

    /**
     * Property initializers run before init, so the server is built here but started only in init.
     * Each callback reads _uiState at call time, so it sees the latest settings.
     */
    private val httpServer = TvHttpServer(
        scope = viewModelScope,
        remotePin = remotePin,
        getStatus = { buildStatusPayload() },
        getSettings = { _uiState.value.settings },
        onUpdateSettings = { updateSettings(it) },
        onCommand = { handleCommand(it) },
        onSyncTime = { applyTimeSync(it) },
        onUploadTeacherPhoto = { teacherId, bytes -> saveTeacherPhoto(teacherId, bytes) },
        onDeleteTeacherPhoto = { deleteTeacherPhoto(it) },
        onGetTeacherPhoto = { loadTeacherPhotoBytes(it) }
    )

    /**
     * One action covers three cases, checked in this order: open the permission screen if install
     * permission is missing, install if a download is ready, and otherwise check and download.
     */
    fun checkForUpdateNow() {
        viewModelScope.launch {
            val updateState = _uiState.value.updateState
            if (updateState.needsInstallPermission) {
                tvUpdateManager.openInstallUnknownAppsSettings()
                return@launch
            }
            if (updateState.readyToInstall) {
                tvUpdateManager.triggerInstallIfPermitted()
                return@launch
            }
            tvUpdateManager.checkAndAutoUpdate(autoDownload = true)
        }
    }

    /**
     * The first coroutine mirrors update state into the UI state. The second waits 6 s after start
     * and then checks every 21,600,000 ms (six hours) until the scope is cancelled.
     */
    private fun observeUpdates() {
        viewModelScope.launch {
            tvUpdateManager.state.collect { updateState ->
                _uiState.value = _uiState.value.copy(updateState = updateState)
            }
        }
        viewModelScope.launch {
            delay(6_000)
            while (true) {
                tvUpdateManager.checkAndAutoUpdate(autoDownload = true)
                delay(6 * 60 * 60 * 1_000L)
            }
        }
    }

    /**
     * The state is seeded with saved settings before the server starts, so the first status
     * request already reports the stored configuration.
     */
    init {
        val saved = settingsStore.load()
        _uiState.value = _uiState.value.copy(
            settings = saved,
            teacherSecondsRemaining = saved.teacherRotateSeconds,
            localIpAddress = resolveLocalIpv4(),
            remotePin = remotePin
        )
        AutoStartKeepAliveService.sync(application, saved.autoStartOnBoot)
        httpServer.start(ProtocolConstants.TV_HTTP_PORT)
        nsdAdvertiser.register(saved.schoolName, ProtocolConstants.TV_HTTP_PORT)
        startTicker()
        observeUpdates()
    }

    /**
     * The delay comes after the work, so each cycle lasts one second plus the time spent
     * evaluating.
     */
    private fun startTicker() {
        viewModelScope.launch {
            var ipTick = 0
            while (true) {
                // Wall clock at UTC+7, shifted by the offset received from time sync.
                val now = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(System.currentTimeMillis() + clockOffsetMillis),
                    ZoneOffset.ofHours(7)
                )
                // Gives the minute of the day, for example 13:45 becomes 13 * 60 + 45 = 825.
                val minute = now.hour * 60 + now.minute
                val state = _uiState.value
                val settings = state.settings
                // Empty configured lists fall back to the built-in defaults for both teachers and
                // schedules.
                val teachers = settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers }
                val evaluation = ScheduleEngine.evaluate(
                    schedules = settings.weeklySchedules.ifEmpty { SchoolScheduleData.defaultSchedules },
                    dayOfWeek = now.dayOfWeek,
                    minuteOfDay = minute,
                    dayOverride = settings.selectedDayOverride
                )

                // The counter increments every tick, but the else branch below zeroes it whenever
                // rotation does not apply.
                teacherElapsedSec++
                var nextTeacherIndex = state.activeTeacherIndex.coerceIn(0, teachers.lastIndex)
                // Clamps the interval, so 3 becomes 5 and 300 becomes 120.
                val rotateSec = settings.teacherRotateSeconds.coerceIn(5, 120)
                // Rotation needs auto-rotate on, no pinned teacher and more than one teacher. For
                // example, with 3 teachers at index 2 and a 10 s interval, the tenth tick wraps
                // the index to 0.
                if (settings.autoRotateTeachers && settings.pinnedTeacherId == null && teachers.size > 1) {
                    if (teacherElapsedSec >= rotateSec) {
                        teacherElapsedSec = 0
                        nextTeacherIndex = (nextTeacherIndex + 1) % teachers.size
                    }
                } else {
                    // Resetting here means that re-enabling rotation starts a full interval.
                    teacherElapsedSec = 0
                }

                var nextAnnouncementIndex = state.announcementIndex
                // The interval is fixed at 10 ticks. With 3 announcements, index 2 wraps to 0.
                if (settings.announcements.size > 1) {
                    announcementElapsedSec++
                    if (announcementElapsedSec >= 10) {
                        announcementElapsedSec = 0
                        nextAnnouncementIndex = (nextAnnouncementIndex + 1) % settings.announcements.size
                    }
                }

                // The IP is re-resolved on ticks 1, 16, 31 and so on, which is once every 15
                // seconds starting at the first tick.
                ipTick++
                val ip = if (ipTick % 15 == 1) resolveLocalIpv4() else state.localIpAddress

                // For the countdown, a 10 s interval with 3 elapsed shows 7. A switch resets
                // elapsed to 0, so the display shows the full interval rather than 0.
                _uiState.value = state.copy(
                    evaluation = evaluation,
                    currentTimeText = now.format(timeFormatter),
                    currentDateText = now.format(dateFormatter),
                    activeTeacherIndex = nextTeacherIndex,
                    teacherSecondsRemaining = (rotateSec - teacherElapsedSec).coerceAtLeast(1),
                    announcementIndex = nextAnnouncementIndex,
                    localIpAddress = ip
                )
                delay(1000)
            }
        }
    }

    /**
     * Settings are persisted before they are published. The service advertisement and the
     * keep-alive service are touched only when their own field changed.
     */
    fun updateSettings(newSettings: SchoolSettings) {
        val previous = _uiState.value.settings
        settingsStore.save(newSettings)
        _uiState.value = _uiState.value.copy(settings = newSettings)
        if (previous.schoolName != newSettings.schoolName) {
            nsdAdvertiser.register(newSettings.schoolName, ProtocolConstants.TV_HTTP_PORT)
        }
        if (previous.autoStartOnBoot != newSettings.autoStartOnBoot) {
            AutoStartKeepAliveService.sync(getApplication(), newSettings.autoStartOnBoot)
        }
    }

    /**
     * Reads the state once, and each branch builds its new settings from that snapshot.
     */
    fun handleCommand(command: RemoteCommand) {
        val state = _uiState.value
        val settings = state.settings
        val teachers = settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers }

        when (command.action) {
            CommandAction.SET_DISPLAY_MODE -> {
                // A missing or unrecognised mode name falls back to AUTO_DASHBOARD.
                val mode = command.value?.let { runCatching { DisplayMode.valueOf(it) }.getOrNull() }
                    ?: DisplayMode.AUTO_DASHBOARD
                updateSettings(settings.copy(displayMode = mode))
            }
            // Manual navigation clears any pin and restarts the rotation timer. The index wraps,
            // so index 3 of 4 teachers becomes 0.
            CommandAction.NEXT_TEACHER -> {
                teacherElapsedSec = 0
                val next = (state.activeTeacherIndex + 1) % teachers.size
                updateSettings(settings.copy(pinnedTeacherId = null))
                // This copy is taken after updateSettings, so it keeps the cleared pin.
                _uiState.value = _uiState.value.copy(
                    activeTeacherIndex = next,
                    teacherSecondsRemaining = settings.teacherRotateSeconds
                )
            }
            CommandAction.PREV_TEACHER -> {
                teacherElapsedSec = 0
                // Stepping back from index 0 wraps to the last teacher.
                val prev = (state.activeTeacherIndex - 1).let { if (it < 0) teachers.lastIndex else it }
                updateSettings(settings.copy(pinnedTeacherId = null))
                _uiState.value = _uiState.value.copy(
                    activeTeacherIndex = prev,
                    teacherSecondsRemaining = settings.teacherRotateSeconds
                )
            }
            CommandAction.PIN_TEACHER -> {
                // A blank value becomes null and matches no teacher, so the pin is cleared in the
                // else branch, as it is for any unknown id.
                val id = command.value?.takeIf { it.isNotBlank() }
                val index = teachers.indexOfFirst { it.id == id }
                teacherElapsedSec = 0
                if (index >= 0) {
                    updateSettings(settings.copy(pinnedTeacherId = id))
                    _uiState.value = _uiState.value.copy(activeTeacherIndex = index)
                } else {
                    updateSettings(settings.copy(pinnedTeacherId = null))
                }
            }
            CommandAction.SET_DAY_OVERRIDE -> {
                val day = command.value?.takeIf { it.isNotBlank() }?.let {
                    runCatching { DayOfWeekId.valueOf(it) }.getOrNull()
                }
                // A blank or unknown day name stores null, which removes the override so the
                // ticker uses the real weekday.
                updateSettings(settings.copy(selectedDayOverride = day))
            }
            CommandAction.SET_CLASS_FILTER -> {
                updateSettings(settings.copy(selectedClassFilter = command.value?.takeIf { it.isNotBlank() }))
            }
            CommandAction.TOGGLE_AUTO_ROTATE -> {
                // The exact strings "true" or "false" set the flag, and anything else toggles it.
                // Turning rotation on clears the pin, because the ticker rotates only while no
                // teacher is pinned.
                val on = command.value?.toBooleanStrictOrNull() ?: !settings.autoRotateTeachers
                updateSettings(settings.copy(autoRotateTeachers = on, pinnedTeacherId = if (!on) settings.pinnedTeacherId else null))
            }
            CommandAction.SET_THEME -> {
                // An unknown theme name falls back to GARTEZA_MIDNIGHT.
                val theme = command.value?.let { runCatching { TvThemeStyle.valueOf(it) }.getOrNull() }
                    ?: TvThemeStyle.GARTEZA_MIDNIGHT
                updateSettings(settings.copy(themeStyle = theme))
            }
            CommandAction.REFRESH_VIEW -> {
                // Clearing the cache forces photos to be decoded again, and the IP is refreshed
                // now instead of waiting for the 15-tick cycle.
                photoCache.clear()
                _uiState.value = _uiState.value.copy(localIpAddress = resolveLocalIpv4())
            }
        }
    }

    fun toggleQuickMenu(open: Boolean) {
        _uiState.value = _uiState.value.copy(quickMenuOpen = open)
    }

    /**
     * The cache key includes customPhotoUpdatedAt, so a new upload produces a new key. A custom
     * file takes priority over the bundled asset. A failed decode returns null, is not cached, and
     * is retried on the next call.
     */
    fun loadTeacherBitmap(teacher: TeacherProfile): Bitmap? {
        val cacheKey = "${teacher.id}_${teacher.customPhotoUpdatedAt}_${teacher.photoAsset}"
        photoCache[cacheKey]?.let { return it }

        val file = settingsStore.customPhotoFile(teacher.id)
        val bitmap = when {
            file.exists() && file.length() > 0L ->
                runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
            teacher.photoAsset.isNotBlank() ->
                runCatching {
                    getApplication<Application>().assets.open(teacher.photoAsset).use { input ->
                        BitmapFactory.decodeStream(input)
                    }
                }.getOrNull()
            else -> null
        }
        bitmap?.let { photoCache[cacheKey] = it }
        return bitmap
    }

    private fun saveTeacherPhoto(teacherId: String, bytes: ByteArray): ApiResponse {
        if (teacherId.isBlank()) {
            return ApiResponse(false, "ID guru kosong")
        }
        // Payloads under 256 bytes are rejected before any decoding.
        if (bytes.size < 256) {
            return ApiResponse(false, "File gambar tidak valid")
        }
        // The bytes are decoded only to prove they form an image. The bitmap is recycled at once,
        // and the raw bytes are what get stored.
        val decoded = runCatching {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull() ?: return ApiResponse(false, "Format foto tidak dapat dibaca")
        decoded.recycle()

        settingsStore.saveCustomPhoto(teacherId, bytes)
        photoCache.keys.filter { it.startsWith("${teacherId}_") }.forEach { photoCache.remove(it) }

        val settings = _uiState.value.settings
        // Bumping the timestamp changes the cache key and persists the change through
        // updateSettings. If the id is not among the configured teachers, the file is still saved
        // but no settings change.
        val updatedTeachers = settings.teachers.map { teacher ->
            if (teacher.id == teacherId) {
                teacher.copy(customPhotoUpdatedAt = System.currentTimeMillis())
            } else {
                teacher
            }
        }
        updateSettings(settings.copy(teachers = updatedTeachers))

        // The size uses integer division, so 5000 bytes reports 4 KB.
        return ApiResponse(true, "Foto guru diperbarui (${bytes.size / 1024} KB)")
    }

    private fun deleteTeacherPhoto(teacherId: String): ApiResponse {
        if (teacherId.isBlank()) {
            return ApiResponse(false, "ID guru kosong")
        }
        settingsStore.deleteCustomPhoto(teacherId)
        photoCache.keys.filter { it.startsWith("${teacherId}_") }.forEach { photoCache.remove(it) }

        val settings = _uiState.value.settings
        val updatedTeachers = settings.teachers.map { teacher ->
            if (teacher.id == teacherId) {
                // A zero timestamp marks the teacher as using the bundled photo again.
                teacher.copy(customPhotoUpdatedAt = 0L)
            } else {
                teacher
            }
        }
        updateSettings(settings.copy(teachers = updatedTeachers))

        return ApiResponse(true, "Foto guru dikembalikan ke bawaan")
    }

    /**
     * Uses the same priority as loadTeacherBitmap: custom file first, then the bundled asset. Read
     * failures return null. Only configured teachers are searched, not the defaults.
     */
    private fun loadTeacherPhotoBytes(teacherId: String): ByteArray? {
        val file = settingsStore.customPhotoFile(teacherId)
        if (file.exists() && file.length() > 0L) {
            return runCatching { file.readBytes() }.getOrNull()
        }
        val teacher = _uiState.value.settings.teachers.firstOrNull { it.id == teacherId } ?: return null
        if (teacher.photoAsset.isBlank()) return null
        return runCatching {
            getApplication<Application>().assets.open(teacher.photoAsset).use { it.readBytes() }
        }.getOrNull()
    }

    private fun applyTimeSync(payload: TimeSyncPayload): ApiResponse {
        if (payload.epochMillis <= 0L) {
            return ApiResponse(false, "Waktu tidak valid")
        }
        // For example, a payload of 1,000,060,000 against a device clock of 1,000,000,000 gives an
        // offset of 60,000, so the TV runs one minute ahead. The offset is persisted for restarts.
        clockOffsetMillis = payload.epochMillis - System.currentTimeMillis()
        settingsStore.saveClockOffsetMillis(clockOffsetMillis)
        return ApiResponse(true, "Jam TV disinkronkan")
    }

    /**
     * Time and date texts come from the last tick, while tvEpochMillis is computed fresh at
     * request time.
     */
    private fun buildStatusPayload(): TvStatusPayload {
        val state = _uiState.value
        val settings = state.settings
        val active = state.activeTeacher
        val evaluation = state.evaluation
        return TvStatusPayload(
            brandTitle = settings.brandTitle,
            schoolName = settings.schoolName,
            currentTimeText = state.currentTimeText,
            currentDateText = state.currentDateText,
            activeDay = evaluation.daySchedule.day,
            isDayOverridden = settings.selectedDayOverride != null,
            piketTeacher = evaluation.daySchedule.piketTeacher,
            activeSlotLabel = evaluation.activeSlot?.label ?: "Di Luar Jam Pelajaran",
            activeTimeRange = evaluation.activeSlot?.timeRange ?: "-",
            nextSlotLabel = evaluation.nextSlot?.let { "${it.label} (${it.timeRange})" } ?: "Selesai",
            activePeriodProgress = evaluation.progress,
            activeTeacherId = active.id,
            activeTeacherName = active.name,
            activeTeacherCode = active.teacherCode,
            activeTeacherIndex = state.activeTeacherIndex,
            totalTeachers = settings.teachers.size,
            displayMode = settings.displayMode,
            selectedClassFilter = settings.selectedClassFilter,
            autoRotateTeachers = settings.autoRotateTeachers,
            themeStyle = settings.themeStyle,
            tvEpochMillis = System.currentTimeMillis() + clockOffsetMillis,
            appVersion = ProtocolConstants.APP_VERSION,
            localIp = state.localIpAddress
        )
    }

    /**
     * Picks the first IPv4 site-local address (10/8, 172.16/12 or 192.168/16) on an up,
     * non-loopback interface. Having no match, or hitting any exception, yields "Offline".
     */
    private fun resolveLocalIpv4(): String {
        return runCatching {
            val interfaces = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            interfaces
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .filterIsInstance<Inet4Address>()
                .firstOrNull { !it.isLoopbackAddress && it.isSiteLocalAddress }
                ?.hostAddress ?: "Offline"
        }.getOrDefault("Offline")
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the server and withdraws the advertisement. The ticker and update loops stop with
        // viewModelScope.
        httpServer.stop()
        nsdAdvertiser.unregister()
    }
}
