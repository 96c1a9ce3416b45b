package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * message defaults to empty, so payloads without it still decode.
 */
@Serializable
data class ApiResponse(
    val ok: Boolean,
    val message: String = ""
)
