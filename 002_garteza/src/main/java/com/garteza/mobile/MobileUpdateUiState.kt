package com.garteza.mobile

import com.garteza.shared.AppReleaseInfo
import com.garteza.shared.ProtocolConstants

/**
 * Defaults stand for no check yet made.
 */
data class MobileUpdateUiState(
    val currentVersionName: String = ProtocolConstants.APP_VERSION,
    val currentVersionCode: Long = ProtocolConstants.APP_VERSION_CODE.toLong(),
    val latestMobileRelease: AppReleaseInfo? = null,
    val latestTvRelease: AppReleaseInfo? = null,
    val mobileUpdateAvailable: Boolean = false,
    val checking: Boolean = false,
    val downloading: Boolean = false,
    val downloadProgress: Int = 0,
    val readyToInstall: Boolean = false,
    val statusText: String = "Versi terpasang: v${ProtocolConstants.APP_VERSION}",
    val needsInstallPermission: Boolean = false
)
