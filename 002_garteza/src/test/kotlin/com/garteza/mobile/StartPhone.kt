package com.garteza.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The phone remote's start command (start.sh phone): launches the launcher activity under
 * Robolectric on a phone screen and keeps it running (discovery, status polling, update check) for
 * garteza.seconds seconds; a PNG of the screen is rewritten every 5 s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class StartPhone {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val png = File(System.getProperty("garteza.png", "target/screenshots/phone.png")).absoluteFile
        png.parentFile!!.mkdirs()
        val seconds = System.getProperty("garteza.seconds", "20").toLong()
        println("Garteza phone remote running for $seconds s; screen: $png")
        for (second in 0..seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (second % 5 == 1L) {
                val root = activity.window.decorView.rootView
                val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bmp))
                png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (second == 1L) println("screen written to $png")
            }
            Thread.sleep(1000)
        }
    }
}
