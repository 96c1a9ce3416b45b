/*
 * Holds, as one immutable value, what the mobile screen shows. That covers found TVs, the chosen
 * TV's address and PIN, ADB pairing inputs, TV status, editable settings, APK install progress,
 * the local HTTP server with its QR image, and update state.
 */
package com.garteza.mobile

import android.graphics.Bitmap
import android.net.Uri
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TvStatusPayload

/**
 * Every field has a default, so MobileUiState() is the starting state, and since all fields are
 * vals, changes are made with copy(). pairingPort is kept as text, unlike the numeric tvPort and
 * adbPort.
 */
data class MobileUiState(
    val discoveredTvs: List<DiscoveredTv> = emptyList(),
    val tvIp: String = "",
    val tvPort: Int = ProtocolConstants.TV_HTTP_PORT,
    val tvPin: String = "",
    val adbPort: Int = ProtocolConstants.ADB_DEFAULT_PORT,
    val pairingPort: String = "",
    val pairingCode: String = "",
    val isPairing: Boolean = false,
    val isPairedSuccess: Boolean = false,
    val detectedAdbConnectHint: String? = null,
    val detectedPairingHint: String? = null,
    val connected: Boolean = false,
    val tvStatus: TvStatusPayload? = null,
    val editableSettings: SchoolSettings = SchoolSettings(),
    val statusBanner: String? = null,
    val bundledApkBytes: Long = 0L,
    val customApkUri: Uri? = null,
    val customApkName: String? = null,
    val customApkBytes: Long = 0L,
    val isInstalling: Boolean = false,
    val installProgress: Float = 0f,
    val installLog: String = "Siap pairing & mengirim GartezaTV langsung ke Android TV Anda.",
    val httpServerRunning: Boolean = false,
    val httpServerUrl: String = "",
    val qrBitmap: Bitmap? = null,
    val updateState: MobileUpdateUiState = MobileUpdateUiState()
)
