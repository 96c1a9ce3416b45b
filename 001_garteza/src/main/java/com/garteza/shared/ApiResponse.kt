/*
 * Serializable success flag plus message; the message is empty when the input omits it.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse(
    val ok: Boolean,
    val message: String = ""
)
