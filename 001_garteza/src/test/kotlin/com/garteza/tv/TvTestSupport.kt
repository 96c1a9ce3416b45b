package com.garteza.tv

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.garteza.shared.ProtocolConstants
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** Starts GartezaTV's launcher activity the way the launcher does; its HTTP API answers on 8775. */
fun startTv(): ActivityController<MainActivity> {
    forgetViewModelFactory()
    ShadowChoreographer.setPaused(true)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    // The first frame composes the screen, which creates the view model and its server.
    idle(1)
    awaitTvApi()
    tvPin = controller.viewModel().uiState.value.remotePin
    return controller
}

/** The PIN that the running TV's quick menu shows; http() sends it unless told another. */
var tvPin = ""

/** AndroidX keeps the first test's Application in a static factory; each test needs its own. */
fun forgetViewModelFactory() = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
    .apply { isAccessible = true }.set(null, null)

fun ActivityController<MainActivity>.viewModel(): GartezaViewModel =
    ViewModelProvider(get())[GartezaViewModel::class.java]

fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

class Reply(val code: Int, val bytes: ByteArray) {
    val text get() = String(bytes)
}

fun http(method: String, path: String, body: ByteArray? = null, port: Int = 8775, pin: String = tvPin): Reply {
    val conn = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
    conn.requestMethod = method
    conn.setRequestProperty(ProtocolConstants.PIN_HEADER, pin)
    conn.connectTimeout = 3_000
    conn.readTimeout = 10_000
    if (body != null) {
        conn.doOutput = true
        conn.outputStream.use { it.write(body) }
    }
    val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
    return Reply(conn.responseCode, stream?.use { it.readBytes() } ?: ByteArray(0)).also { conn.disconnect() }
}

fun http(method: String, path: String, json: String) = http(method, path, json.toByteArray())

/** The TV's server binds on a background thread: waits until /api/status answers. */
fun awaitTvApi(): Reply {
    repeat(100) {
        runCatching { http("GET", "/api/status") }.getOrNull()?.let { return it }
        Thread.sleep(100)
    }
    error("TV HTTP API did not come up on 8775")
}
