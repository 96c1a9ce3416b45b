/*
 * Kotlinx-serializable pair of AppReleaseInfo values, one for mobile, one for tv.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * This compiles only if AppReleaseInfo is serializable too.
 */
@Serializable
data class VersionManifest(
    val mobile: AppReleaseInfo,
    val tv: AppReleaseInfo
)
