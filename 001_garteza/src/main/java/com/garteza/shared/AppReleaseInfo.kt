/*
 * Serializable release record with version code, name and APK URL; title, notes and force flag
 * fall back to defaults when absent.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class AppReleaseInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val title: String = "",
    val releaseNotes: List<String> = emptyList(),
    val forceUpdate: Boolean = false
)
