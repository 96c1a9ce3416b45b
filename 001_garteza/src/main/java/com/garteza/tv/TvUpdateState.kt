package com.garteza.tv

import com.garteza.shared.AppReleaseInfo

/**
 * Defaults describe the state before any release check: no release known and nothing downloading.
 */
data class TvUpdateState(
    val versionName: String = "1.0.0",
    val versionCode: Long = 1L,
    val latestRelease: AppReleaseInfo? = null,
    val updateAvailable: Boolean = false,
    val downloading: Boolean = false,
    val downloadProgress: Int = 0,
    val readyToInstall: Boolean = false,
    val needsInstallPermission: Boolean = false,
    val statusMessage: String? = null,
)
