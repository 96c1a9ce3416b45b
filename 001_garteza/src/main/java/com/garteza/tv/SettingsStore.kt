/*
 * Keeps the TV app's persistent state in private SharedPreferences: school settings as one JSON
 * string, a clock offset in milliseconds, and a six-digit remote PIN. It also keeps one photo file
 * per teacher under the app's files directory. The save and delete photo methods both resolve
 * their path through customPhotoFile, so a given teacher id always maps to the same file.
 */
package com.garteza.tv

import android.content.Context
import android.content.SharedPreferences
import com.garteza.shared.SchoolSettings
import java.io.File
import java.security.SecureRandom
import kotlinx.serialization.json.Json

class SettingsStore(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("garteza_tv_prefs", Context.MODE_PRIVATE)
    /**
     * ignoreUnknownKeys lets stored JSON with extra fields still decode, and encodeDefaults writes
     * default-valued fields too.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * The getter calls mkdirs on every access, so the folder exists before any write.
     */
    private val customPhotosDir: File
        get() = File(context.filesDir, "teacher_photos").apply { mkdirs() }

    fun load(): SchoolSettings {
        val raw = prefs.getString(KEY_SETTINGS, null) ?: return SchoolSettings()
        // A missing key or JSON that fails to decode yields default SchoolSettings instead of
        // throwing.
        return runCatching { json.decodeFromString(SchoolSettings.serializer(), raw) }.getOrElse { SchoolSettings() }
    }

    fun save(settings: SchoolSettings) {
        prefs.edit().putString(KEY_SETTINGS, json.encodeToString(SchoolSettings.serializer(), settings)).apply()
    }

    /**
     * Returns 0 until an offset has been saved.
     */
    fun loadClockOffsetMillis(): Long = prefs.getLong(KEY_CLOCK_OFFSET, 0L)

    fun saveClockOffsetMillis(offsetMillis: Long) {
        prefs.edit().putLong(KEY_CLOCK_OFFSET, offsetMillis).apply()
    }

    /** Made once and kept, so a phone that has the PIN keeps it across restarts. */
    fun loadOrCreateRemotePin(): String = prefs.getString(KEY_REMOTE_PIN, null)
        ?: "%06d".format(SecureRandom().nextInt(1_000_000)).also { prefs.edit().putString(KEY_REMOTE_PIN, it).apply() }

    fun customPhotoFile(teacherId: String): File {
        // Keep only characters that are safe in a file name
        val sanitizedId = teacherId.replace(Regex("[^A-Za-z0-9_-]"), "_")
        return File(customPhotosDir, "$sanitizedId.jpg")
    }

    /**
     * writeBytes replaces any photo already stored for this id.
     */
    fun saveCustomPhoto(teacherId: String, bytes: ByteArray): File = customPhotoFile(teacherId).apply { writeBytes(bytes) }

    fun deleteCustomPhoto(teacherId: String) {
        val file = customPhotoFile(teacherId)
        if (file.exists()) file.delete()
    }

    companion object {
        private const val KEY_SETTINGS = "school_settings_json"
        private const val KEY_CLOCK_OFFSET = "clock_offset_millis"
        private const val KEY_REMOTE_PIN = "remote_pin"
    }
}
