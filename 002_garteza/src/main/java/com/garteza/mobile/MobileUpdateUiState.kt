package com.garteza.mobile

import com.garteza.shared.AppReleaseInfo

/**
 * Defaults stand for no check yet made; the default statusText repeats the default version name,
 * so keep them in step.
 */
data class MobileUpdateUiState(
    val currentVersionName: String = "1.0.0",
    val currentVersionCode: Long = 1L,
    val latestMobileRelease: AppReleaseInfo? = null,
    val latestTvRelease: AppReleaseInfo? = null,
    val mobileUpdateAvailable: Boolean = false,
    val checking: Boolean = false,
    val downloading: Boolean = false,
    val downloadProgress: Int = 0,
    val readyToInstall: Boolean = false,
    val statusText: String = "Versi terpasang: v1.0.0",
    val needsInstallPermission: Boolean = false
)
