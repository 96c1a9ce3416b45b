package com.garteza.shared

object ProtocolConstants {
    const val APP_VERSION = "1.0.0"
    const val APP_VERSION_CODE = 1
    const val TV_HTTP_PORT = 8775
    const val INSTALLER_HTTP_PORT = 8776
    /**
     * DNS-SD type format with underscore-prefixed service and protocol labels; advertiser and
     * browser must match exactly.
     */
    const val NSD_SERVICE_TYPE = "_perwiratv._tcp."
    const val NSD_SERVICE_NAME_PREFIX = "GartezaTV-"
    const val VERSION_MANIFEST_URL = "https://updates.example/version.json"
    const val ADB_DEFAULT_PORT = 5555
    /** Carries the PIN from the TV's quick menu; the TV refuses every change without it. */
    const val PIN_HEADER = "X-Garteza-Pin"

    val CLASS_NAMES = listOf("7A", "7B", "7C", "8A", "8B", "8C", "9A", "9B", "9C")
}
