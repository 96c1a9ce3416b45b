/*
 * Kotlinx-serializable wrapper around a single Long timestamp, epochMillis.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class TimeSyncPayload(
    val epochMillis: Long
)
