/*
 * Sends requests from the phone to the TV's HTTP API and returns each outcome as a Result. Every
 * public method switches to Dispatchers.IO and wraps its work in runCatching, so connection
 * errors, non-2xx statuses and JSON decode errors all come back as a failed Result instead of
 * being thrown. The JSON endpoints go through httpGet or httpPost, which both pass the connection
 * to useStream to check the status and always disconnect. The photo upload and delete build their
 * own connections because they use raw bytes or no body and different timeouts. Every POST and
 * DELETE calls pin() for each request and sends the result in the PIN header, while the two GETs
 * send no PIN.
 */
package com.garteza.mobile

import com.garteza.shared.ApiResponse
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.RemoteCommand
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TimeSyncPayload
import com.garteza.shared.TvStatusPayload
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Klien HTTP ke TV.
 * Semua pemanggilan jaringan berjalan di Dispatchers.IO.
 */
class TvRemoteClient(
    /** The PIN shown in the TV's quick menu; sent with every change, which the TV refuses without it. */
    private val pin: () -> String,
) {

    /**
     * One shared instance encodes the request bodies and decodes every response, so these options
     * apply in both directions.
     */
    private val json = Json {
        // Abaikan field yang tidak dikenal; field bernilai default tetap dikirim.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /** GET /api/status dari IP:port TV. */
    suspend fun getStatus(host: String, port: Int): Result<TvStatusPayload> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The status read sends no PIN and uses httpGet's 3 s connect and 4 s read
                // timeouts.
                val raw = httpGet("http://$host:$port/api/status")
                json.decodeFromString<TvStatusPayload>(raw)
            }
        }

    /** GET /api/settings — pengaturan konfigurasi terkini. */
    suspend fun getSettings(host: String, port: Int): Result<SchoolSettings> =
        withContext(Dispatchers.IO) {
            runCatching {
                val raw = httpGet("http://$host:$port/api/settings")
                json.decodeFromString<SchoolSettings>(raw)
            }
        }

    /** POST /api/settings — simpan pengaturan konfigurasi baru. */
    suspend fun updateSettings(
        host: String,
        port: Int,
        settings: SchoolSettings,
    ): Result<ApiResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // Because encodeDefaults is on, the full settings object is sent, including fields
            // that still hold their default values.
            val body = json.encodeToString(settings)
            val raw = httpPost("http://$host:$port/api/settings", body)
            json.decodeFromString<ApiResponse>(raw)
        }
    }

    /** POST /api/command. */
    suspend fun sendCommand(
        host: String,
        port: Int,
        command: RemoteCommand,
    ): Result<ApiResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val body = json.encodeToString(command)
            val raw = httpPost("http://$host:$port/api/command", body)
            json.decodeFromString<ApiResponse>(raw)
        }
    }

    /** POST /api/sync-time. */
    suspend fun syncTime(
        host: String,
        port: Int,
        payload: TimeSyncPayload,
    ): Result<ApiResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val body = json.encodeToString(payload)
            val raw = httpPost("http://$host:$port/api/sync-time", body)
            json.decodeFromString<ApiResponse>(raw)
        }
    }

    /**
     * POST /api/teacher-photo?id=XXX — kirim foto JPEG ke TV.
     * Timeout baca lebih panjang (20 detik) daripada request biasa.
     * Konten body: raw JPEG bytes (Content-Type: image/jpeg).
     */
    suspend fun uploadTeacherPhoto(
        host: String,
        port: Int,
        teacherId: String,
        photoBytes: ByteArray,
    ): Result<ApiResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // The query uses form-style encoding, so a space becomes "+" and "&" becomes "%26".
            // For example, "guru 1" is sent as id=guru+1.
            val idParam = URLEncoder.encode(teacherId, Charsets.UTF_8.name())
            val url = URL("http://$host:$port/api/teacher-photo?id=$idParam")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 5_000
                readTimeout = 20_000
                setRequestProperty("Content-Type", "image/jpeg")
                setRequestProperty(ProtocolConstants.PIN_HEADER, pin())
                // Fixed-length mode sends an exact Content-Length and streams the bytes without
                // buffering them. It must be set before outputStream is opened, and writing a
                // different number of bytes throws.
                setFixedLengthStreamingMode(photoBytes.size)
            }
            connection.outputStream.use { it.write(photoBytes) }
            try {
                // Reading responseCode completes the request. For a non-2xx status, inputStream
                // would throw, so the body is read from errorStream instead.
                val status = connection.responseCode
                if (status !in 200..299) {
                    // If reading the error body fails or there is no error stream, the text
                    // becomes empty and the status is still reported. For example, a 403 gives
                    // "HTTP 403 ".
                    val errorText = runCatching {
                        connection.errorStream?.bufferedReader()?.readText()
                    }.getOrNull()
                    throw IllegalStateException("HTTP $status ${errorText.orEmpty()}")
                }
                val response = connection.inputStream.bufferedReader().readText()
                json.decodeFromString<ApiResponse>(response)
            } finally {
                // Disconnecting in finally frees the connection whether decoding succeeds or one
                // of the throws above fires.
                connection.disconnect()
            }
        }
    }

    /**
     * DELETE /api/teacher-photo?id=XXX — hapus foto guru dari TV.
     */
    suspend fun resetTeacherPhoto(
        host: String,
        port: Int,
        teacherId: String,
    ): Result<ApiResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val idParam = URLEncoder.encode(teacherId, Charsets.UTF_8.name())
            val url = URL("http://$host:$port/api/teacher-photo?id=$idParam")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                // A DELETE has no body, so doOutput and Content-Type are left unset. Only the PIN
                // header and the shorter 3 s and 5 s timeouts apply.
                requestMethod = "DELETE"
                setRequestProperty(ProtocolConstants.PIN_HEADER, pin())
                connectTimeout = 3_000
                readTimeout = 5_000
            }
            try {
                val status = connection.responseCode
                if (status !in 200..299) {
                    val errorText = runCatching {
                        connection.errorStream?.bufferedReader()?.readText()
                    }.getOrNull().orEmpty()
                    throw IllegalStateException("HTTP $status $errorText")
                }
                val response = connection.inputStream.bufferedReader().readText()
                json.decodeFromString<ApiResponse>(response)
            } finally {
                connection.disconnect()
            }
        }
    }

    // ---------- HTTP helper ----------

    private fun httpGet(urlStr: String): String {
        val url = URL(urlStr)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 3000
            readTimeout = 4000
        }
        return conn.useStream { it.inputStream.bufferedReader().readText() }
    }

    private fun httpPost(urlStr: String, body: String): String {
        // The body is turned into UTF-8 bytes first so the fixed length counts bytes, not
        // characters. For example, "é" is one character but two bytes.
        val bytes = body.toByteArray(Charsets.UTF_8)
        val url = URL(urlStr)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 3000
            readTimeout = 6000
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty(ProtocolConstants.PIN_HEADER, pin())
            setFixedLengthStreamingMode(bytes.size)
        }
        // The body must be fully written and closed before useStream reads responseCode, which
        // sends the request and waits for the reply.
        conn.outputStream.use { it.write(bytes) }
        return conn.useStream { it.inputStream.bufferedReader().readText() }
    }

    /**
     * Cek kode respons (error jika bukan 2xx, disertai isi error stream),
     * jalankan [block], lalu selalu putuskan koneksi.
     */
    private inline fun <T> HttpURLConnection.useStream(block: (HttpURLConnection) -> T): T {
        try {
            val code = responseCode
            // The range is inclusive, so 200 and 204 pass while 199, 304 and 500 fail.
            if (code !in 200..299) {
                val err = runCatching {
                    errorStream?.bufferedReader()?.readText()
                }.getOrNull()
                // error() throws IllegalStateException, the same type the photo methods throw, so
                // the caller's Result holds the same kind of failure either way.
                error("HTTP $code ${err.orEmpty()}")
            }
            // The block runs only after a 2xx check. Here it always reads inputStream fully into a
            // String.
            return block(this)
        } finally {
            // Runs even when the status check or the block throws, so every connection made by
            // httpGet or httpPost is released.
            disconnect()
        }
    }
}
