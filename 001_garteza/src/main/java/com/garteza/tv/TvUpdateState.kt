/*
 * Immutable snapshot of the TV update flow: the installed version, the latest release found,
 * download and install flags, and a status message; the defaults mean no update is known.
 */
package com.garteza.tv

import com.garteza.shared.AppReleaseInfo
import com.garteza.shared.ProtocolConstants

data class TvUpdateState(
    val versionName: String = ProtocolConstants.APP_VERSION,
    val versionCode: Long = ProtocolConstants.APP_VERSION_CODE.toLong(),
    val latestRelease: AppReleaseInfo? = null,
    val updateAvailable: Boolean = false,
    val downloading: Boolean = false,
    val downloadProgress: Int = 0,
    val readyToInstall: Boolean = false,
    val needsInstallPermission: Boolean = false,
    val statusMessage: String? = null,
)
