package com.garteza.mobile

import android.content.Context
import com.garteza.stubs.AdbPairingStandIn
import dadb.AdbKeyPair
import dadb.Dadb
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Pairing dan pemasangan APK ke TV lewat ADB Wi-Fi. */
class AdbWifiInstaller(private val context: Context) {

    /** true = TV menerima kode, false = TV menolaknya. */
    suspend fun pair(ip: String, port: Int, code: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            runCatching { AdbPairingStandIn.pair(ip, port, code) }
        }

    /** Mengirim APK sebesar [size] byte ke `cmd package install -S` di TV dan membaca jawabannya. */
    suspend fun installApk(
        ip: String,
        port: Int,
        size: Long,
        openStream: () -> InputStream,
        onProgress: (Float, String) -> Unit
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            onProgress(0.05f, "Menghubungkan ke $ip:$port...")
            Dadb.create(ip, port, keyPair()).use { dadb ->
                dadb.execCmd("package", "install", "-S", size.toString()).use { stream ->
                    openStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        var sent = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n <= 0) break
                            stream.sink.write(buffer, 0, n)
                            sent += n
                            onProgress(0.05f + 0.85f * sent / size, "Mengirim APK... ${sent * 100 / size}%")
                        }
                    }
                    stream.sink.flush()
                    onProgress(0.95f, "Menunggu TV memasang APK...")
                    val response = stream.source.readUtf8().trim()
                    if (!response.startsWith("Success")) throw IOException(response.ifBlank { "TV tidak menjawab" })
                    onProgress(1.0f, "Terpasang: $response")
                }
            }
        }
    }

    /** Kunci ADB aplikasi ini, dibuat sekali di folder files. */
    private fun keyPair(): AdbKeyPair {
        val privateKey = File(context.filesDir, "adbkey")
        val publicKey = File(context.filesDir, "adbkey.pub")
        if (!privateKey.exists() || !publicKey.exists()) AdbKeyPair.generate(privateKey, publicKey)
        return AdbKeyPair.read(privateKey, publicKey)
    }
}
