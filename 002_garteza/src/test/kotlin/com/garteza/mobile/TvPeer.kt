/*
 * Serves the TV's HTTP API on a fixed local port, keeping its state in fields that the tests read
 * and change directly. Every request except a GET is checked for the PIN, then logged to requests
 * and routed by method and path. Reads encode the current status or settings. Writes replace the
 * settings, apply a command, set the clock offset or store a photo, and answer with an
 * ApiResponse. Below the class, helpers clear library statics between tests and give the rule text
 * waits, taps and typing.
 */
package com.garteza.mobile

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.garteza.shared.ApiResponse
import com.garteza.shared.CommandAction.*
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.DisplayMode
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.RemoteCommand
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TimeSyncPayload
import com.garteza.shared.TvStatusPayload
import com.garteza.shared.TvThemeStyle
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The TV's side for the phone's tests: an HTTP peer on 127.0.0.1:8775 that keeps what it receives
 * (settings, commands, clock, photos) and answers from it.
 */
class TvPeer(@Volatile var clockOffset: Long = 0L) : AutoCloseable {
    /**
     * Encodes default values too, so every settings field goes out in each answer; unknown
     * incoming keys are ignored.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    /**
     * Replaced whole on each change rather than mutated, and volatile because server threads write
     * it while the test thread reads it.
     */
    @Volatile var settings = SchoolSettings()
    /**
     * The teacher the status reports; next, previous and pin commands move it.
     */
    @Volatile var teacherIndex = 0
    /**
     * Each accepted call is stored as "METHOD path" plus the photo id or, when there is none, the
     * request body.
     */
    val requests = CopyOnWriteArrayList<String>()
    val photos = ConcurrentHashMap<String, ByteArray>()
    /**
     * Binding to 8775 means only one peer can be open at a time; creating a second fails while the
     * first is not closed.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8775), 0)

    init {
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            // GETs need no PIN. A refusal returns before logging, so requests holds only accepted
            // calls.
            if (ex.requestMethod != "GET" && ex.requestHeaders.getFirst(ProtocolConstants.PIN_HEADER) != PIN) {
                val refusal = "{\"ok\":false,\"message\":\"PIN TV salah\"}".toByteArray()
                ex.sendResponseHeaders(401, refusal.size.toLong())
                return@createContext ex.responseBody.use { it.write(refusal) }
            }
            // Photo routes pass the teacher id as "?id=T1", which gives "T1"; other routes have no
            // query and get an empty id.
            val id = ex.requestURI.query.orEmpty().removePrefix("id=")
            val call = "${ex.requestMethod} ${ex.requestURI.path}"
            requests += "$call ${if (id.isEmpty()) body.decodeToString() else id}"
            val answer = when (call) {
                "GET /api/status" -> json.encodeToString(status())
                "GET /api/settings" -> json.encodeToString(settings)
                "POST /api/settings" -> ok("Data GartezaTV diperbarui") { settings = json.decodeFromString(body.decodeToString()) }
                "POST /api/command" -> ok("Perintah dijalankan") { command(json.decodeFromString(body.decodeToString())) }
                "POST /api/sync-time" -> ok("Jam TV disinkronkan") {
                    // The offset is the sent time minus the peer's now, so a phone sending its own
                    // current time leaves about 0, which status() adds to the clock.
                    clockOffset = json.decodeFromString<TimeSyncPayload>(body.decodeToString()).epochMillis - System.currentTimeMillis()
                }
                "POST /api/teacher-photo" -> ok("Foto guru diperbarui (${body.size / 1024} KB)") { photos[id] = body; photoTime(id, System.currentTimeMillis()) }
                "DELETE /api/teacher-photo" -> ok("Foto guru dikembalikan ke bawaan") { photos.remove(id); photoTime(id, 0) }
                else -> null
            }
            // Any other method or path gets 404 with an error body.
            val bytes = (answer ?: "{\"ok\":false,\"message\":\"Endpoint tidak ditemukan\"}").toByteArray()
            ex.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /**
     * Applies the change before encoding the success answer, so a change that throws sends no ok.
     */
    private fun ok(message: String, change: () -> Unit): String {
        change()
        return json.encodeToString(ApiResponse(true, message))
    }

    private fun photoTime(id: String, time: Long) {
        // Rebuilds the teacher list, setting the photo time only on the teacher with this id; an
        // unknown id changes nothing.
        settings = settings.copy(teachers = settings.teachers.map { if (it.id == id) it.copy(customPhotoUpdatedAt = time) else it })
    }

    private fun command(c: RemoteCommand) {
        // A blank value counts as none, and the actions that need a value throw on it through !!.
        val v = c.value?.takeIf { it.isNotBlank() }
        val s = settings
        val count = s.teachers.size
        settings = when (c.action) {
            SET_DISPLAY_MODE -> s.copy(displayMode = DisplayMode.valueOf(v!!))
            SET_DAY_OVERRIDE -> s.copy(selectedDayOverride = v?.let { DayOfWeekId.valueOf(it) })
            SET_CLASS_FILTER -> s.copy(selectedClassFilter = v)
            SET_THEME -> s.copy(themeStyle = TvThemeStyle.valueOf(v!!))
            TOGGLE_AUTO_ROTATE -> s.copy(autoRotateTeachers = v!!.toBooleanStrict())
            // Moving clears any pin and wraps around: with 3 teachers, next from index 2 gives 0,
            // and previous from 0 gives (0+3−1)%3 = 2.
            NEXT_TEACHER -> s.copy(pinnedTeacherId = null).also { teacherIndex = (teacherIndex + 1) % count }
            PREV_TEACHER -> s.copy(pinnedTeacherId = null).also { teacherIndex = (teacherIndex + count - 1) % count }
            // indexOfFirst gives −1 for an id that is not in the list, which status() cannot
            // index.
            PIN_TEACHER -> s.copy(pinnedTeacherId = v).also { teacherIndex = s.teachers.indexOfFirst { it.id == v } }
            // Changes nothing; the call only shows up in requests.
            REFRESH_VIEW -> s
        }
    }

    /**
     * Builds the status from one read of settings. Time and date come from the shifted clock, the
     * day falls back to SENIN when not overridden, and the lesson fields are fixed.
     */
    fun status(): TvStatusPayload {
        val s = settings
        val t = s.teachers[teacherIndex]
        val now = System.currentTimeMillis() + clockOffset
        return TvStatusPayload(
            s.brandTitle, s.schoolName, SimpleDateFormat("HH:mm:ss").format(now), SimpleDateFormat("dd.MM.yyyy").format(now),
            s.selectedDayOverride ?: DayOfWeekId.SENIN, s.selectedDayOverride != null, s.principalName, "Jam 1", "07.10 - 07.50",
            "Jam 2", 0.5f, t.id, t.name, t.teacherCode, teacherIndex, s.teachers.size, s.displayMode, s.selectedClassFilter,
            s.autoRotateTeachers, s.themeStyle, now, "1.0.0", "127.0.0.1"
        )
    }

    /**
     * Stops at once, without waiting for open exchanges.
     */
    override fun close() = server.stop(0)

    /** The PIN this TV's quick menu would show; every change must carry it, as on the TV. */
    companion object { const val PIN = "482913" }
}

/**
 * Robolectric gives each test a new Application and cache dir, but two library statics keep the first test's: the
 * default view-model factory (a later test's view model would get a stale Application) and FileProvider's roots.
 */
fun forgetEarlierTests() {
    // Both fields are private and are reached by name through reflection; if a field is absent,
    // getDeclaredField throws NoSuchFieldException.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/**
 * Waits up to 10 s until at least one node shows the text, either exactly or, with substring, as
 * part of it.
 */
fun ComposeTestRule.waitText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Taps like a user who lets a shown banner go first (it may cover the bottom of the screen). */
fun ComposeTestRule.tap(node: SemanticsNodeInteraction) {
    // Moves the compose clock 5 s ahead so a timed banner can be gone before the node is scrolled
    // to and clicked.
    mainClock.advanceTimeBy(5_000)
    node.performScrollTo().performClick()
}

fun ComposeTestRule.tap(text: String) = tap(onNodeWithText(text))

/** Types into the text field with this tag or label. */
fun ComposeTestRule.type(tagOrLabel: String, text: String) =
    onNode(hasTestTag(tagOrLabel) or (hasText(tagOrLabel) and hasSetTextAction())).performScrollTo().performTextReplacement(text)
