package com.garteza.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * GartezaTV's start command (start.sh tv): launches the launcher activity under Robolectric on a TV
 * screen and keeps it running, its ticker in step with the wall clock and its HTTP API answering on
 * port 8775, for garteza.seconds seconds; a PNG of the screen is rewritten every 5 s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartTv {
    @Test
    fun run() {
        // Frames follow Robolectric's clock; otherwise the info bar's endless marquee never lets
        // the looper go idle.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val png = File(System.getProperty("garteza.png", "target/screenshots/tv.png")).absoluteFile
        png.parentFile!!.mkdirs()
        val seconds = System.getProperty("garteza.seconds", "60").toLong()
        println("GartezaTV running for $seconds s; HTTP API on http://127.0.0.1:8775; screen: $png")
        for (second in 0..seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (second % 5 == 1L) {
                val root = activity.window.decorView.rootView
                val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bmp))
                png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (second == 1L) println("screen written to $png; PIN for changes (quick menu): ${ViewModelProvider(activity)[GartezaViewModel::class.java].uiState.value.remotePin}")
            }
            Thread.sleep(1000)
        }
    }
}
