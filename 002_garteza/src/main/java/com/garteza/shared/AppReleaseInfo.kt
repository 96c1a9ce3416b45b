package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Only versionCode, versionName and apkUrl are required; the rest default when absent.
 */
@Serializable
data class AppReleaseInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val title: String = "",
    val releaseNotes: List<String> = emptyList(),
    val forceUpdate: Boolean = false
)
