/*
 * Holds an announcement's tag, title and detail as a serializable value.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class SchoolAnnouncement(
    val tag: String,
    val title: String,
    val detail: String,
)
