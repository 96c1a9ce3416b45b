package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless all three fields are present, since none has a default.
 */
@Serializable
data class SchoolAnnouncement(
    val tag: String,
    val title: String,
    val detail: String,
)
