package com.garteza.mobile

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.InputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Server HTTP kecil yang membagikan APK aktif ke perangkat lain di jaringan yang sama. */
class ApkHttpServer(
    private val scope: CoroutineScope,
    private val sizeProvider: () -> Long,
    private val streamProvider: () -> InputStream
) {
    private var serverSocket: ServerSocket? = null
    private var serverJob: Job? = null

    /** Mulai melayani di [port]; mengembalikan URL unduhan di alamat LAN ponsel ini. */
    fun start(port: Int): String {
        stop()
        serverJob = scope.launch(Dispatchers.IO) {
            val socket = runCatching {
                ServerSocket(port, 16, InetAddress.getByName("0.0.0.0"))
            }.getOrNull() ?: return@launch
            serverSocket = socket
            while (isActive && !socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                // closed also when stop() cancels the handler before it starts (a client accepted while stopping)
                launch(Dispatchers.IO) { runCatching { handleClient(client) } }.invokeOnCompletion { client.close() }
            }
        }
        return "http://${lanAddress()}:$port/garteza-tv.apk"
    }

    fun stop() {
        serverJob?.cancel()
        serverJob = null
        runCatching { serverSocket?.close() }
        serverSocket = null
    }

    private fun handleClient(client: Socket) {
        client.use { socket ->
            socket.soTimeout = 8_000
            val input = socket.getInputStream().bufferedReader()
            // Every request gets the APK; its path and headers are read and ignored.
            input.readLine() ?: return
            while (!input.readLine().isNullOrEmpty()) Unit
            val output = socket.getOutputStream()
            val size = sizeProvider()
            output.write(
                ("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\n" +
                    "Content-Length: $size\r\nConnection: close\r\n\r\n").toByteArray()
            )
            streamProvider().use { it.copyTo(output) }
            output.flush()
        }
    }

    /** First site-local IPv4 of an up, non-loopback interface; 127.0.0.1 when there is none. */
    private fun lanAddress(): String =
        runCatching {
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && it.isSiteLocalAddress }
                ?.hostAddress
        }.getOrNull() ?: "127.0.0.1"

    companion object {
        /** QR code of [text] as a black-on-white bitmap, or null when it cannot be encoded. */
        fun generateQrBitmap(text: String): Bitmap? = runCatching {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512)
            val pixels = IntArray(matrix.width * matrix.height) { i ->
                if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        }.getOrNull()
    }
}
